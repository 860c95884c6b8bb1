/*
 * Empty interface implemented by BucketManagerImpl; AbstractIndexHandler requests its bucket
 * manager by this type.
 */
package com.elbedor.mesh.search.index;

public interface BucketManager {
}
