/*
 * Interface with no members, implemented by WebrootPathCacheImpl.
 */
package com.elbedor.mesh.cache;

public interface WebrootPathCache {
}
