/*
 * Empty interface implemented by the singleton IndexHandlerRegistryImpl, which gathers index
 * handlers.
 */
package com.elbedor.mesh.search;

public interface IndexHandlerRegistry {
}
