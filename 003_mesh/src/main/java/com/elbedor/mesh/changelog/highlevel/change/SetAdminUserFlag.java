/*
 * Without @Singleton, Dagger builds a new instance of this change for each injection.
 */
package com.elbedor.mesh.changelog.highlevel.change;

import com.elbedor.mesh.cli.BootstrapInitializer;

import dagger.Lazy;

import javax.inject.Inject;

public class SetAdminUserFlag {

	protected final Lazy<BootstrapInitializer> boot;

	@Inject
	public SetAdminUserFlag(Lazy<BootstrapInitializer> boot) {
		this.boot = boot;
	}
}
