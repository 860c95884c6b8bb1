/*
 * Singleton factory that keeps the plugin environment, received as its interface type.
 */
package com.elbedor.mesh.plugin.pf4j;

import com.elbedor.mesh.plugin.env.PluginEnvironment;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MeshPluginFactory {

	protected final PluginEnvironment pluginEnv;

	@Inject
	public MeshPluginFactory(PluginEnvironment pluginEnv) {
		this.pluginEnv = pluginEnv;
	}
}
