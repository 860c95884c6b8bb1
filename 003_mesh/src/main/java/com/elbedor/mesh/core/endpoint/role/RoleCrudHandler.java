/*
 * Empty interface for role CRUD handling, implemented by RoleCrudHandlerImpl.
 */
package com.elbedor.mesh.core.endpoint.role;

public interface RoleCrudHandler {
}
