/*
 * A singleton handler that keeps the plugin manager and the shared handler utilities, both
 * supplied by constructor injection into final fields.
 */
package com.elbedor.mesh.core.endpoint.admin.plugin;

import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.plugin.manager.MeshPluginManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PluginHandler {

	protected final MeshPluginManager pluginManager;
	protected final HandlerUtilities utils;

	@Inject
	public PluginHandler(MeshPluginManager pluginManager, HandlerUtilities utils) {
		this.pluginManager = pluginManager;
		this.utils = utils;
	}
}
