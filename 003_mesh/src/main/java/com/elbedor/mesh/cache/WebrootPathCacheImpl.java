/*
 * Singleton that holds the cache factory, the registry and the options. No cache is built or
 * registered when it is constructed.
 */
package com.elbedor.mesh.cache;

import com.elbedor.mesh.cache.impl.EventAwareCacheFactory;
import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WebrootPathCacheImpl implements WebrootPathCache {

	protected final EventAwareCacheFactory factory;
	protected final CacheRegistry registry;
	protected final MeshOptions options;

	@Inject
	public WebrootPathCacheImpl(EventAwareCacheFactory factory, CacheRegistry registry, MeshOptions options) {
		this.factory = factory;
		this.registry = registry;
		this.options = options;
	}
}
