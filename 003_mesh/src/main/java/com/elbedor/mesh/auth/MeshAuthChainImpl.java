/*
 * Singleton that gathers the OAuth service, the JWT and anonymous auth handlers, and the options
 * into one object. The constructor only stores them, and no method in this class calls any of
 * them. All three handler and service types are singletons, so this chain shares those instances
 * with every other class that injects them.
 */
package com.elbedor.mesh.auth;

import com.elbedor.mesh.auth.handler.MeshAnonymousAuthHandler;
import com.elbedor.mesh.auth.handler.MeshJWTAuthHandler;
import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MeshAuthChainImpl {

	protected final MeshOAuthService oauthService;
	protected final MeshJWTAuthHandler jwtAuthHandler;
	protected final MeshAnonymousAuthHandler anonHandler;
	protected final MeshOptions options;

	@Inject
	public MeshAuthChainImpl(MeshOAuthService oauthService, MeshJWTAuthHandler jwtAuthHandler, MeshAnonymousAuthHandler anonHandler, MeshOptions options) {
		this.oauthService = oauthService;
		this.jwtAuthHandler = jwtAuthHandler;
		this.anonHandler = anonHandler;
		this.options = options;
	}
}
