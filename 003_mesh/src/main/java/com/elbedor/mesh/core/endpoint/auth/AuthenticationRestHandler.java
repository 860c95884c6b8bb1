/*
 * A singleton handler that holds the JWT authentication provider and the shared handler utilities,
 * both injected through the constructor into final fields.
 */
package com.elbedor.mesh.core.endpoint.auth;

import com.elbedor.mesh.auth.provider.MeshJWTAuthProvider;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AuthenticationRestHandler {

	protected final MeshJWTAuthProvider authProvider;
	protected final HandlerUtilities utils;

	@Inject
	public AuthenticationRestHandler(MeshJWTAuthProvider authProvider, HandlerUtilities utils) {
		this.authProvider = authProvider;
		this.utils = utils;
	}
}
