/*
 * Memberless contract for an authenticated user type.
 */
package com.elbedor.mesh.core.data.user;

public interface MeshAuthUser {
}
