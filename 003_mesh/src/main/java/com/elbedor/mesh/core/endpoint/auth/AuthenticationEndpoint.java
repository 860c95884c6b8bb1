/*
 * An internal endpoint for authentication that passes the auth chain to its base class and keeps
 * the REST authentication handler and the basic-auth login handler.
 */
package com.elbedor.mesh.core.endpoint.auth;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.auth.MeshBasicAuthLoginHandler;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint;

import javax.inject.Inject;

public class AuthenticationEndpoint extends AbstractInternalEndpoint {

	protected final AuthenticationRestHandler authRestHandler;
	protected final MeshBasicAuthLoginHandler basicAuthHandler;

	@Inject
	public AuthenticationEndpoint(MeshAuthChainImpl chain, AuthenticationRestHandler authRestHandler, MeshBasicAuthLoginHandler basicAuthHandler) {
		// The chain must go to the superclass first, because Java requires the super call before
		// any field is assigned.
		super(chain);
		this.authRestHandler = authRestHandler;
		this.basicAuthHandler = basicAuthHandler;
	}
}
