/*
 * Singleton OrientDB-backed Database that collects the graph's core services: options, metrics,
 * DAOs, type and index handlers, the cluster manager, transaction cleanup, permission roots, the
 * Mesh instance, the write lock and a transaction factory. Vert.x and the bootstrap initializer
 * arrive Lazy, which defers their creation to first use.
 */
package com.elbedor.mesh.graphdb;

import com.elbedor.mesh.Mesh;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.dao.DaoCollection;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.cluster.OrientDBClusterManager;
import com.elbedor.mesh.graphdb.cluster.TxCleanupTask;
import com.elbedor.mesh.graphdb.dagger.TransactionComponent;
import com.elbedor.mesh.graphdb.index.OrientDBIndexHandler;
import com.elbedor.mesh.graphdb.index.OrientDBTypeHandler;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.metric.MetricsServiceImpl;

import com.syncleus.ferma.ext.orientdb3.PermissionRootsImpl;
import dagger.Lazy;
import io.vertx.core.Vertx;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OrientDBDatabase implements Database {

	protected final MeshOptions options;
	protected final Lazy<Vertx> vertx;
	protected final Lazy<BootstrapInitializer> boot;
	protected final DaoCollection daoCollection;
	protected final MetricsServiceImpl metrics;
	protected final OrientDBTypeHandler typeHandler;
	protected final OrientDBIndexHandler indexHandler;
	/**
	 * Injected directly, while the cluster manager takes this database as Lazy<OrientDBDatabase>;
	 * that one-sided Lazy lets the two depend on each other without a construction cycle.
	 */
	protected final OrientDBClusterManager clusterManager;
	protected final TxCleanupTask txCleanupTask;
	protected final PermissionRootsImpl permissionRoots;
	protected final Mesh mesh;
	protected final WriteLock writeLock;
	/**
	 * Creates a TransactionComponent from an OrientStorage and a TypeResolver; its tx() yields the
	 * Tx.
	 */
	protected final TransactionComponent.Factory txFactory;

	@Inject
	public OrientDBDatabase(MeshOptions options, Lazy<Vertx> vertx, Lazy<BootstrapInitializer> boot, DaoCollection daoCollection, MetricsServiceImpl metrics, OrientDBTypeHandler typeHandler, OrientDBIndexHandler indexHandler, OrientDBClusterManager clusterManager, TxCleanupTask txCleanupTask, PermissionRootsImpl permissionRoots, Mesh mesh, WriteLock writeLock, TransactionComponent.Factory txFactory) {
		this.options = options;
		this.vertx = vertx;
		this.boot = boot;
		this.daoCollection = daoCollection;
		this.metrics = metrics;
		this.typeHandler = typeHandler;
		this.indexHandler = indexHandler;
		this.clusterManager = clusterManager;
		this.txCleanupTask = txCleanupTask;
		this.permissionRoots = permissionRoots;
		this.mesh = mesh;
		this.writeLock = writeLock;
		this.txFactory = txFactory;
	}

	/**
	 * MeshModule's HazelcastInstance binding calls this to reach getHazelcast().
	 */
	public OrientDBClusterManager clusterManager() {
		return clusterManager;
	}
}
