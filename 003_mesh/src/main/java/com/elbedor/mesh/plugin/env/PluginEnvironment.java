/*
 * Plugin environment interface with no methods, implemented by PluginEnvironmentImpl.
 */
package com.elbedor.mesh.plugin.env;

public interface PluginEnvironment {
}
