/*
 * Singleton that keeps the JWT auth provider and the options. Because the provider is also a
 * singleton, this handler shares one provider instance with the other auth classes.
 */
package com.elbedor.mesh.auth.handler;

import com.elbedor.mesh.auth.provider.MeshJWTAuthProvider;
import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MeshJWTAuthHandler {

	protected final MeshJWTAuthProvider authProvider;
	protected final MeshOptions options;

	@Inject
	public MeshJWTAuthHandler(MeshJWTAuthProvider authProvider, MeshOptions options) {
		this.authProvider = authProvider;
		this.options = options;
	}
}
