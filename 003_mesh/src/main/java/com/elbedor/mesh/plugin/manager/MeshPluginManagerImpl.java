/*
 * Singleton plugin manager that holds the options, the plugin factory and the delegating plugin
 * registry. The registry takes a MeshPluginManager only through Lazy, so Dagger can build the
 * registry for this constructor before any manager instance exists.
 */
package com.elbedor.mesh.plugin.manager;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.plugin.pf4j.MeshPluginFactory;
import com.elbedor.mesh.plugin.registry.DelegatingPluginRegistryImpl;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MeshPluginManagerImpl implements MeshPluginManager {

	protected final MeshOptions options;
	protected final MeshPluginFactory pluginFactory;
	protected final DelegatingPluginRegistryImpl pluginRegistry;

	@Inject
	public MeshPluginManagerImpl(MeshOptions options, MeshPluginFactory pluginFactory, DelegatingPluginRegistryImpl pluginRegistry) {
		this.options = options;
		this.pluginFactory = pluginFactory;
		this.pluginRegistry = pluginRegistry;
	}
}
