/*
 * Singleton that stores only the cache factory and the registry; construction builds no
 * EventAwareCache and registers nothing.
 */
package com.elbedor.mesh.cache;

import com.elbedor.mesh.cache.impl.EventAwareCacheFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProjectBranchNameCacheImpl implements ProjectBranchNameCache {

	protected final EventAwareCacheFactory factory;
	protected final CacheRegistry registry;

	@Inject
	public ProjectBranchNameCacheImpl(EventAwareCacheFactory factory, CacheRegistry registry) {
		this.factory = factory;
		this.registry = registry;
	}
}
