/*
 * Singleton that pairs the options with the plugin manager. The manager is received as its
 * interface type, so this class uses whichever implementation the injector binds.
 */
package com.elbedor.mesh.graphql.type;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.plugin.manager.MeshPluginManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PluginTypeProvider {

	protected final MeshOptions options;
	protected final MeshPluginManager pluginManager;

	@Inject
	public PluginTypeProvider(MeshOptions options, MeshPluginManager pluginManager) {
		this.options = options;
		this.pluginManager = pluginManager;
	}
}
