/*
 * Plugin manager interface with no methods, implemented by MeshPluginManagerImpl.
 */
package com.elbedor.mesh.plugin.manager;

public interface MeshPluginManager {
}
