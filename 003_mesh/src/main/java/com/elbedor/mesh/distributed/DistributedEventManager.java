/*
 * Singleton that holds the collaborators for distributed events: Vert.x and the bootstrap
 * initializer behind Lazy, plus the database, the router storage registry and the permission
 * cache, which are injected eagerly.
 */
package com.elbedor.mesh.distributed;

import com.elbedor.mesh.cache.PermissionCache;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.RouterStorageRegistryImpl;

import dagger.Lazy;
import io.vertx.core.Vertx;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DistributedEventManager {

	/**
	 * Lazy fields delay building Vert.x and the bootstrap initializer until the first get(), so
	 * this manager can be constructed without creating them.
	 */
	protected final Lazy<Vertx> vertx;
	protected final Database db;
	protected final Lazy<BootstrapInitializer> boot;
	protected final RouterStorageRegistryImpl routerStorageRegistry;
	protected final PermissionCache permissionCache;

	@Inject
	public DistributedEventManager(Lazy<Vertx> vertx, Database db, Lazy<BootstrapInitializer> boot, RouterStorageRegistryImpl routerStorageRegistry, PermissionCache permissionCache) {
		this.vertx = vertx;
		this.db = db;
		this.boot = boot;
		this.routerStorageRegistry = routerStorageRegistry;
		this.permissionCache = permissionCache;
	}
}
