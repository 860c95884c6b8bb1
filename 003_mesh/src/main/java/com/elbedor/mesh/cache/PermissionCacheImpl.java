/*
 * Singleton permission cache that keeps the cache factory, Vert.x behind Lazy, the cache registry
 * and the options. The constructor builds no cache and registers nothing, so the registry does not
 * see this object from construction alone.
 */
package com.elbedor.mesh.cache;

import com.elbedor.mesh.cache.impl.EventAwareCacheFactory;
import com.elbedor.mesh.etc.config.MeshOptions;

import dagger.Lazy;
import io.vertx.core.Vertx;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PermissionCacheImpl implements PermissionCache {

	protected final EventAwareCacheFactory factory;
	protected final Lazy<Vertx> vertx;
	protected final CacheRegistry registry;
	protected final MeshOptions options;

	@Inject
	public PermissionCacheImpl(EventAwareCacheFactory factory, Lazy<Vertx> vertx, CacheRegistry registry, MeshOptions options) {
		this.factory = factory;
		this.vertx = vertx;
		this.registry = registry;
		this.options = options;
	}
}
