/*
 * Declares no methods; ProjectVersionPurgeHandlerImpl implements it, and the component exposes it.
 */
package com.elbedor.mesh.core.project.maintenance;

public interface ProjectVersionPurgeHandler {
}
