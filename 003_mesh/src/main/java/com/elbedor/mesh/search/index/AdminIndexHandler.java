/*
 * Singleton that brings together Vert.x, the database, the search provider, the sync event
 * handler, the concrete index handler registry and handler utilities, all through its constructor.
 * Unlike the providers, it takes Vertx directly rather than through Lazy, so Vertx must be
 * buildable at the moment this handler is first created.
 */
package com.elbedor.mesh.search.index;

import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.IndexHandlerRegistryImpl;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.verticle.eventhandler.SyncEventHandler;

import io.vertx.core.Vertx;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AdminIndexHandler {

	protected final Vertx vertx;
	protected final Database db;
	protected final SearchProvider searchProvider;
	protected final SyncEventHandler syncVerticle;
	protected final IndexHandlerRegistryImpl registry;
	protected final HandlerUtilities utils;

	@Inject
	public AdminIndexHandler(Vertx vertx, Database db, SearchProvider searchProvider, SyncEventHandler syncVerticle, IndexHandlerRegistryImpl registry, HandlerUtilities utils) {
		this.vertx = vertx;
		this.db = db;
		this.searchProvider = searchProvider;
		this.syncVerticle = syncVerticle;
		this.registry = registry;
		this.utils = utils;
	}
}
