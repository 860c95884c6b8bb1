/*
 * Singleton login handler that keeps the JWT auth provider it is given and holds no other state.
 */
package com.elbedor.mesh.auth;

import com.elbedor.mesh.auth.provider.MeshJWTAuthProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MeshBasicAuthLoginHandler {

	protected final MeshJWTAuthProvider authProvider;

	@Inject
	public MeshBasicAuthLoginHandler(MeshJWTAuthProvider authProvider) {
		this.authProvider = authProvider;
	}
}
