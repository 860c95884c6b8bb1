/*
 * Singleton that keeps a Vert.x handle, the mesh options and the router storage registry, all
 * handed in once by Dagger through the constructor.
 */
package com.elbedor.mesh.router;

import com.elbedor.mesh.etc.config.MeshOptions;

import dagger.Lazy;
import io.vertx.core.Vertx;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EndpointRegistryImpl implements EndpointRegistry {

	/**
	 * Dagger's Lazy defers building Vertx until the first get() call.
	 */
	protected final Lazy<Vertx> vertx;
	protected final MeshOptions options;
	protected final RouterStorageRegistry routerStorageRegistry;

	@Inject
	public EndpointRegistryImpl(Lazy<Vertx> vertx, MeshOptions options, RouterStorageRegistry routerStorageRegistry) {
		this.vertx = vertx;
		this.options = options;
		this.routerStorageRegistry = routerStorageRegistry;
	}
}
