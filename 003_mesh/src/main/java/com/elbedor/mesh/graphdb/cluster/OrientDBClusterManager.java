/*
 * Singleton that keeps Mesh, options and Lazy handles to Vert.x, the bootstrap initializer and the
 * database, plus a mutable HazelcastInstance read by getHazelcast().
 */
package com.elbedor.mesh.graphdb.cluster;

import com.elbedor.mesh.Mesh;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.OrientDBDatabase;

import com.hazelcast.core.HazelcastInstance;
import dagger.Lazy;
import io.vertx.core.Vertx;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OrientDBClusterManager {

	protected final Mesh mesh;
	protected final Lazy<Vertx> vertx;
	protected final Lazy<BootstrapInitializer> boot;
	protected final MeshOptions options;
	protected final Lazy<OrientDBDatabase> db;
	/**
	 * Not final and null until assigned, so getHazelcast() returns null before then; MeshModule's
	 * singleton binding keeps whichever value it first reads.
	 */
	protected HazelcastInstance hazelcast;

	@Inject
	public OrientDBClusterManager(Mesh mesh, Lazy<Vertx> vertx, Lazy<BootstrapInitializer> boot, MeshOptions options, Lazy<OrientDBDatabase> db) {
		this.mesh = mesh;
		this.vertx = vertx;
		this.boot = boot;
		this.options = options;
		this.db = db;
	}

	public HazelcastInstance getHazelcast() {
		return hazelcast;
	}
}
