/*
 * Receives each cache to track; AbstractMeshCache calls register from its constructor.
 */
package com.elbedor.mesh.cache;

public interface CacheRegistry {

	void register(MeshCache<?, ?> cache);
}
