/*
 * Singleton JWT auth provider that holds Vert.x through Lazy, plus the options, a bcrypt password
 * encoder, the database and the bootstrap initializer.
 */
package com.elbedor.mesh.auth.provider;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;

import dagger.Lazy;
import io.vertx.core.Vertx;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MeshJWTAuthProvider {

	protected final Lazy<Vertx> vertx;
	protected final MeshOptions options;
	/**
	 * Spring Security's bcrypt encoder: matches compares a raw password with a stored bcrypt hash.
	 */
	protected final BCryptPasswordEncoder passwordEncoder;
	protected final Database db;
	protected final BootstrapInitializer boot;

	@Inject
	public MeshJWTAuthProvider(Lazy<Vertx> vertx, MeshOptions options, BCryptPasswordEncoder passwordEncoder, Database db, BootstrapInitializer boot) {
		this.vertx = vertx;
		this.options = options;
		this.passwordEncoder = passwordEncoder;
		this.db = db;
		this.boot = boot;
	}
}
