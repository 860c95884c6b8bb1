/*
 * Unscoped handler keeping the bootstrap initializer. Each injection, such as AdminEndpoint's,
 * creates a new instance.
 */
package com.elbedor.mesh.core.endpoint.admin;

import com.elbedor.mesh.cli.BootstrapInitializer;

import javax.inject.Inject;

public class ShutdownHandler {

	protected final BootstrapInitializer boot;

	@Inject
	public ShutdownHandler(BootstrapInitializer boot) {
		this.boot = boot;
	}
}
