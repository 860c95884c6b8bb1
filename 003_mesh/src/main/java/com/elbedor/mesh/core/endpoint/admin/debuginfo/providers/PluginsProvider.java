/*
 * A singleton debug-info provider holding the plugin manager, which is supplied by constructor
 * injection and cannot be reassigned because the field is final.
 */
package com.elbedor.mesh.core.endpoint.admin.debuginfo.providers;

import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoProvider;
import com.elbedor.mesh.plugin.manager.MeshPluginManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PluginsProvider implements DebugInfoProvider {

	protected final MeshPluginManager pluginManager;

	@Inject
	public PluginsProvider(MeshPluginManager pluginManager) {
		this.pluginManager = pluginManager;
	}
}
