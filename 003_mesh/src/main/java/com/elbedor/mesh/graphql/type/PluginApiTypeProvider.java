/*
 * Singleton that links the options, the GraphQL plugin registry and the plugin environment. The
 * registry is a singleton, so this provider and the delegating plugin registry hold the same
 * registry instance.
 */
package com.elbedor.mesh.graphql.type;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphql.plugin.GraphQLPluginRegistry;
import com.elbedor.mesh.plugin.env.PluginEnvironment;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PluginApiTypeProvider {

	protected final MeshOptions options;
	protected final GraphQLPluginRegistry registry;
	protected final PluginEnvironment pluginEnv;

	@Inject
	public PluginApiTypeProvider(MeshOptions options, GraphQLPluginRegistry registry, PluginEnvironment pluginEnv) {
		this.options = options;
		this.registry = registry;
		this.pluginEnv = pluginEnv;
	}
}
