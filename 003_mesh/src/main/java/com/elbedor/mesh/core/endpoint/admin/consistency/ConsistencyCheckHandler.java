/*
 * Scoped handler holding a deferred Vert.x, the database, handler utilities and a list of
 * ConsistencyCheck objects. AdminHandler, AdminEndpoint and ConsistencyCheckProvider share this
 * one instance.
 */
package com.elbedor.mesh.core.endpoint.admin.consistency;

import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.graphdb.spi.Database;

import dagger.Lazy;
import io.vertx.core.Vertx;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConsistencyCheckHandler {

	protected final Lazy<Vertx> vertx;
	protected final Database db;
	protected final HandlerUtilities utils;
	/**
	 * Being a List rather than a Set, it keeps the order in which the checks are supplied and
	 * allows duplicates.
	 */
	protected final List<ConsistencyCheck> checks;

	@Inject
	public ConsistencyCheckHandler(Lazy<Vertx> vertx, Database db, HandlerUtilities utils, List<ConsistencyCheck> checks) {
		this.vertx = vertx;
		this.db = db;
		this.utils = utils;
		this.checks = checks;
	}
}
