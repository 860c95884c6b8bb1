/*
 * Singleton that pairs the MasterElector with options; RequestDelegatorImpl injects it, so all
 * delegators share this one coordinator.
 */
package com.elbedor.mesh.distributed.coordinator;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Coordinator {

	protected final MasterElector elector;
	protected final MeshOptions options;

	@Inject
	public Coordinator(MasterElector elector, MeshOptions options) {
		this.elector = elector;
		this.options = options;
	}
}
