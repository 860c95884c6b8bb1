/*
 * Singleton that holds the JWT auth provider, the options, the database and the bootstrap
 * initializer passed in by injection. The constructor stores each one unchanged, and nothing else
 * in this class reads them.
 */
package com.elbedor.mesh.auth.handler;

import com.elbedor.mesh.auth.provider.MeshJWTAuthProvider;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MeshAnonymousAuthHandler {

	protected final MeshJWTAuthProvider authProvider;
	protected final MeshOptions options;
	protected final Database db;
	/**
	 * Injected directly rather than through Lazy, so the bootstrap initializer must be built
	 * before this handler.
	 */
	protected final BootstrapInitializer boot;

	@Inject
	public MeshAnonymousAuthHandler(MeshJWTAuthProvider authProvider, MeshOptions options, Database db, BootstrapInitializer boot) {
		this.authProvider = authProvider;
		this.options = options;
		this.db = db;
		this.boot = boot;
	}
}
