/*
 * Holds the collaborators that router setup draws on: auth chain, CORS and body handling, version
 * handling, bootstrap, database access and request delegation. Dagger passes every one of them
 * through the single @Inject constructor, and each is kept in a final field, so all are set once
 * construction ends. The class carries no @Singleton, so unless a binding elsewhere scopes it,
 * each injection may build a fresh instance. The RouterStorageRegistryImpl it receives is a
 * singleton, so every such instance shares it.
 */
package com.elbedor.mesh.router;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.distributed.coordinator.proxy.RequestDelegatorImpl;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.handler.VersionHandlerImpl;

import dagger.Lazy;
import io.vertx.core.Vertx;
import io.vertx.ext.web.handler.CorsHandler;
import io.vertx.ext.web.handler.impl.BodyHandlerImpl;

import javax.inject.Inject;

public class RouterStorageImpl {

	/**
	 * Lazy lets this object be built before Vertx is needed; the Vertx instance is created only on
	 * the first get().
	 */
	protected final Lazy<Vertx> vertx;
	protected final MeshOptions options;
	protected final MeshAuthChainImpl chain;
	protected final CorsHandler corsHandler;
	protected final BodyHandlerImpl bodyHandler;
	protected final BootstrapInitializer boot;
	protected final Database db;
	protected final VersionHandlerImpl versionHandler;
	protected final RouterStorageRegistryImpl routerStorageRegistry;
	protected final RequestDelegatorImpl delegator;

	@Inject
	public RouterStorageImpl(Lazy<Vertx> vertx, MeshOptions options, MeshAuthChainImpl chain, CorsHandler corsHandler, BodyHandlerImpl bodyHandler, BootstrapInitializer boot, Database db, VersionHandlerImpl versionHandler, RouterStorageRegistryImpl routerStorageRegistry, RequestDelegatorImpl delegator) {
		this.vertx = vertx;
		this.options = options;
		this.chain = chain;
		this.corsHandler = corsHandler;
		this.bodyHandler = bodyHandler;
		this.boot = boot;
		this.db = db;
		this.versionHandler = versionHandler;
		this.routerStorageRegistry = routerStorageRegistry;
		this.delegator = delegator;
	}
}
