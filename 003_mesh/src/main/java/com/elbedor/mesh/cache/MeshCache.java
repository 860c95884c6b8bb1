/*
 * Minimal get and put contract; AbstractMeshCache forwards both calls to an EventAwareCache.
 */
package com.elbedor.mesh.cache;

public interface MeshCache<K, V> {

	V get(K key);

	void put(K key, V value);
}
