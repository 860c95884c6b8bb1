/*
 * Singleton registry that appends each registered cache to a list.
 */
package com.elbedor.mesh.cache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CacheRegistryImpl implements CacheRegistry {

	/**
	 * A copy-on-write list, so registration needs no lock; registering the same cache twice stores
	 * it twice.
	 */
	protected final List<MeshCache<?, ?>> caches = new CopyOnWriteArrayList<>();

	@Inject
	public CacheRegistryImpl() {
	}

	@Override
	public void register(MeshCache<?, ?> cache) {
		caches.add(cache);
	}
}
