/*
 * Memberless contract for the checks held by ConsistencyCheckHandler.
 */
package com.elbedor.mesh.core.endpoint.admin.consistency;

public interface ConsistencyCheck {
}
