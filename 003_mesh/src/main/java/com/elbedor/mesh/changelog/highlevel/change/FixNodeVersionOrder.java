/*
 * Singleton change that holds the bootstrap initializer behind Lazy, so it is not obtained until
 * get is called.
 */
package com.elbedor.mesh.changelog.highlevel.change;

import com.elbedor.mesh.cli.BootstrapInitializer;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FixNodeVersionOrder {

	protected final Lazy<BootstrapInitializer> boot;

	@Inject
	public FixNodeVersionOrder(Lazy<BootstrapInitializer> boot) {
		this.boot = boot;
	}
}
