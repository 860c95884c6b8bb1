package com.elbedor.mesh.cache;

/**
 * A cache over an {@link EventAwareCache}, registered with the cache registry when built.
 */
public abstract class AbstractMeshCache<K, V> implements MeshCache<K, V> {

	protected final EventAwareCache<K, V> cache;
	protected final long maxSize;

	protected AbstractMeshCache(EventAwareCache<K, V> cache, CacheRegistry registry, long maxSize) {
		this.cache = cache;
		this.maxSize = maxSize;
		// Registration happens in this constructor, before any subclass constructor body runs.
		// Every built cache is registered once.
		registry.register(this);
	}

	@Override
	public V get(K key) {
		return cache.get(key);
	}

	@Override
	public void put(K key, V value) {
		cache.put(key, value);
	}
}
