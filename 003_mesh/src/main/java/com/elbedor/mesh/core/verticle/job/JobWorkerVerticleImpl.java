/*
 * Singleton Vert.x verticle, through AbstractVerticle, that implements JobWorkerVerticle and keeps
 * the database and bootstrap initializer. It must be deployed on a Vertx instance before its start
 * and stop lifecycle runs.
 */
package com.elbedor.mesh.core.verticle.job;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.graphdb.spi.Database;

import io.vertx.core.AbstractVerticle;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class JobWorkerVerticleImpl extends AbstractVerticle implements JobWorkerVerticle {

	protected final Database db;
	protected final BootstrapInitializer boot;

	@Inject
	public JobWorkerVerticleImpl(Database db, BootstrapInitializer boot) {
		this.db = db;
		this.boot = boot;
	}
}
