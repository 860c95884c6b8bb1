/*
 * Interface with no members, implemented by MeshOAuth2ServiceImpl.
 */
package com.elbedor.mesh.auth;

public interface MeshOAuthService {
}
