/*
 * Memberless contract for the debug-info sources collected in DebugInfoHandler's set.
 */
package com.elbedor.mesh.core.endpoint.admin.debuginfo;

public interface DebugInfoProvider {
}
