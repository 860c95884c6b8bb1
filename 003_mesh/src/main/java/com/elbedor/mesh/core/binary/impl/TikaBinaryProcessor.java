/*
 * Singleton processor that holds the options, the database and the reactive Vert.x behind Lazy, so
 * Vert.x is obtained only when get is first called on it.
 */
package com.elbedor.mesh.core.binary.impl;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TikaBinaryProcessor {

	protected final Lazy<io.vertx.reactivex.core.Vertx> rxVertx;
	protected final MeshOptions options;
	protected final Database db;

	@Inject
	public TikaBinaryProcessor(Lazy<io.vertx.reactivex.core.Vertx> rxVertx, MeshOptions options, Database db) {
		this.rxVertx = rxVertx;
		this.options = options;
		this.db = db;
	}
}
