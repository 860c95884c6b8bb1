/*
 * Scoped holder of a deferred reactive Vert.x and the mesh options, held by LocalConfigHandler.
 */
package com.elbedor.mesh.core.endpoint.admin;

import com.elbedor.mesh.etc.config.MeshOptions;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocalConfigApi {

	/**
	 * The fully qualified reactivex Vert.x type keeps this distinct from io.vertx.core.Vertx,
	 * which other classes here inject.
	 */
	protected final Lazy<io.vertx.reactivex.core.Vertx> rxVertx;
	protected final MeshOptions options;

	@Inject
	public LocalConfigApi(Lazy<io.vertx.reactivex.core.Vertx> rxVertx, MeshOptions options) {
		this.rxVertx = rxVertx;
		this.options = options;
	}
}
