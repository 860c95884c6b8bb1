/*
 * A singleton handler that holds the bootstrap initializer and the plugin manager, both injected
 * through the constructor into final fields.
 */
package com.elbedor.mesh.core.endpoint.handler;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.plugin.manager.MeshPluginManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MonitoringCrudHandler {

	protected final BootstrapInitializer boot;
	protected final MeshPluginManager pluginManager;

	@Inject
	public MonitoringCrudHandler(BootstrapInitializer boot, MeshPluginManager pluginManager) {
		this.boot = boot;
		this.pluginManager = pluginManager;
	}
}
