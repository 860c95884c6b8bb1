/*
 * Empty interface implemented by RouterStorageRegistryImpl; EndpointRegistryImpl depends on this
 * type.
 */
package com.elbedor.mesh.router;

public interface RouterStorageRegistry {
}
