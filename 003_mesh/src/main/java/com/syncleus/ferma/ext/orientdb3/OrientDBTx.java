/*
 * Tx implementation that receives ten collaborators (options, database, bootstrap initializer, DAO
 * collection, storage, type resolver, metrics, permission roots, context data registry and
 * binaries) and keeps each in a protected final field. It carries no scope annotation, so when the
 * injector builds it from its constructor, each injection yields a new transaction object, while
 * singleton collaborators such as PermissionRootsImpl are shared by all of them.
 */
package com.syncleus.ferma.ext.orientdb3;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.context.impl.GraphContextDataRegistryImpl;
import com.elbedor.mesh.core.data.binary.Binaries;
import com.elbedor.mesh.core.data.dao.DaoCollection;
import com.elbedor.mesh.core.db.Tx;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.graphdb.tx.OrientStorage;
import com.elbedor.mesh.metric.MetricsServiceImpl;

import com.syncleus.ferma.typeresolvers.TypeResolver;

import javax.inject.Inject;

public class OrientDBTx implements Tx {

	protected final MeshOptions options;
	protected final Database db;
	protected final BootstrapInitializer boot;
	protected final DaoCollection daoCollection;
	protected final OrientStorage storage;
	protected final TypeResolver typeResolver;
	protected final MetricsServiceImpl metrics;
	protected final PermissionRootsImpl permissionRoots;
	protected final GraphContextDataRegistryImpl contextDataRegistry;
	protected final Binaries binaries;

	/**
	 * Takes BootstrapInitializer directly, whereas PermissionRootsImpl defers the same type
	 * through Lazy.
	 */
	@Inject
	public OrientDBTx(MeshOptions options, Database db, BootstrapInitializer boot, DaoCollection daoCollection, OrientStorage storage, TypeResolver typeResolver, MetricsServiceImpl metrics, PermissionRootsImpl permissionRoots, GraphContextDataRegistryImpl contextDataRegistry, Binaries binaries) {
		this.options = options;
		this.db = db;
		this.boot = boot;
		this.daoCollection = daoCollection;
		this.storage = storage;
		this.typeResolver = typeResolver;
		this.metrics = metrics;
		this.permissionRoots = permissionRoots;
		this.contextDataRegistry = contextDataRegistry;
		this.binaries = binaries;
	}
}
