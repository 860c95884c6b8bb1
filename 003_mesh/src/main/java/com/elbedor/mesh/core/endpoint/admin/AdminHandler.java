/*
 * Scoped admin handler that gathers Vert.x, the database, router storage and its registry, the
 * bootstrap initializer, the search provider, the options, the coordinator, a write lock and the
 * consistency check handler. Only Vert.x is deferred; everything else is built before this
 * handler.
 */
package com.elbedor.mesh.core.endpoint.admin;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.consistency.ConsistencyCheckHandler;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.distributed.coordinator.Coordinator;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.RouterStorageImpl;
import com.elbedor.mesh.router.RouterStorageRegistryImpl;
import com.elbedor.mesh.search.SearchProvider;

import dagger.Lazy;
import io.vertx.core.Vertx;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AdminHandler {

	/**
	 * Vert.x is deferred, so it is resolved on the first get() rather than when this handler is
	 * constructed.
	 */
	protected final Lazy<Vertx> vertx;
	protected final Database db;
	protected final RouterStorageImpl routerStorage;
	protected final BootstrapInitializer boot;
	protected final SearchProvider searchProvider;
	protected final HandlerUtilities utils;
	protected final MeshOptions options;
	protected final RouterStorageRegistryImpl routerStorageRegistry;
	protected final Coordinator coordinator;
	/**
	 * This field is typed as WriteLock, whereas JobHandler asks for WriteLockImpl. Whether the two
	 * share one instance depends on how the component binds WriteLock.
	 */
	protected final WriteLock writeLock;
	/**
	 * The same singleton ConsistencyCheckHandler also reaches AdminEndpoint and
	 * ConsistencyCheckProvider.
	 */
	protected final ConsistencyCheckHandler consistencyCheckHandler;

	@Inject
	public AdminHandler(Lazy<Vertx> vertx, Database db, RouterStorageImpl routerStorage, BootstrapInitializer boot, SearchProvider searchProvider, HandlerUtilities utils, MeshOptions options, RouterStorageRegistryImpl routerStorageRegistry, Coordinator coordinator, WriteLock writeLock, ConsistencyCheckHandler consistencyCheckHandler) {
		this.vertx = vertx;
		this.db = db;
		this.routerStorage = routerStorage;
		this.boot = boot;
		this.searchProvider = searchProvider;
		this.utils = utils;
		this.options = options;
		this.routerStorageRegistry = routerStorageRegistry;
		this.coordinator = coordinator;
		this.writeLock = writeLock;
		this.consistencyCheckHandler = consistencyCheckHandler;
	}
}
