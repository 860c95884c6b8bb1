/*
 * Dagger bindings for Vert.x, password hashing, Hazelcast, web handlers and image manipulation.
 * Every method except the two Vert.x methods is @Singleton, so those objects are built once per
 * scoped component.
 */
package com.elbedor.mesh.dagger.module;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.image.ImageManipulator;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.OrientDBDatabase;

import com.hazelcast.core.HazelcastInstance;
import dagger.Lazy;
import dagger.Module;
import dagger.Provides;
import io.vertx.core.Vertx;
import io.vertx.ext.web.handler.CorsHandler;
import io.vertx.ext.web.handler.impl.BodyHandlerImpl;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

import javax.inject.Singleton;

@Module
public abstract class MeshModule {

	/**
	 * Vert.x is the one the bootstrap initializer holds.
	 */
	@Provides
	public static Vertx vertx(BootstrapInitializer boot) {
		return boot.vertx();
	}

	@Provides
	public static io.vertx.reactivex.core.Vertx rxVertx(Vertx vertx) {
		// Unscoped, so each injection wraps the bound core Vertx in a fresh Rx facade.
		return io.vertx.reactivex.core.Vertx.newInstance(vertx);
	}

	@Provides
	@Singleton
	public static BCryptPasswordEncoder passwordEncoder() {
		return new BCryptPasswordEncoder();
	}

	/**
	 * The cluster's Hazelcast instance, there once the cluster manager has joined a cluster.
	 */
	@Provides
	@Singleton
	public static HazelcastInstance hazelcast(OrientDBDatabase db) {
		// As a singleton, getHazelcast() is read once at the first injection and that result is
		// kept; injecting through Lazy defers that first read until get().
		return db.clusterManager().getHazelcast();
	}

	@Provides
	@Singleton
	public static CorsHandler corsHandler(MeshOptions options) {
		return CorsHandler.create("*");
	}

	@Provides
	@Singleton
	public static BodyHandlerImpl bodyHandler(MeshOptions options) {
		return new BodyHandlerImpl();
	}

	@Provides
	@Singleton
	public static ImageManipulator imageProvider(Lazy<io.vertx.reactivex.core.Vertx> rxVertx, MeshOptions options, BootstrapInitializer boot) {
		// Needed because ImageManipulator has no @Inject constructor.
		return new ImageManipulator(rxVertx, options, boot);
	}
}
