/*
 * Singleton REST plugin registry that holds the router storage registry, injected directly at
 * construction.
 */
package com.elbedor.mesh.plugin.registry;

import com.elbedor.mesh.router.RouterStorageRegistryImpl;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RestPluginRegistry {

	protected final RouterStorageRegistryImpl routerStorageRegistry;

	@Inject
	public RestPluginRegistry(RouterStorageRegistryImpl routerStorageRegistry) {
		this.routerStorageRegistry = routerStorageRegistry;
	}
}
