/*
 * Singleton that holds the bootstrap initializer behind dagger.Lazy, so building this object does
 * not build the initializer before the first get call.
 */
package com.syncleus.ferma.ext.orientdb3;

import com.elbedor.mesh.cli.BootstrapInitializer;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PermissionRootsImpl {

	protected final Lazy<BootstrapInitializer> boot;

	@Inject
	public PermissionRootsImpl(Lazy<BootstrapInitializer> boot) {
		this.boot = boot;
	}
}
