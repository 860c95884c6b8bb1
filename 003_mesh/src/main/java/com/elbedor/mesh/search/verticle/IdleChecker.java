/*
 * Unscoped holder of the injected MeshOptions; nothing else is stored.
 */
package com.elbedor.mesh.search.verticle;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;

public class IdleChecker {

	protected final MeshOptions options;

	@Inject
	public IdleChecker(MeshOptions options) {
		this.options = options;
	}
}
