/*
 * Singleton holding options, the database and a Lazy HazelcastInstance. Because of Lazy, Hazelcast
 * is not resolved when the elector is constructed, only on the first get() call.
 */
package com.elbedor.mesh.distributed.coordinator;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;

import com.hazelcast.core.HazelcastInstance;
import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MasterElector {

	protected final Lazy<HazelcastInstance> hazelcast;
	protected final MeshOptions options;
	protected final Database db;

	@Inject
	public MasterElector(Lazy<HazelcastInstance> hazelcast, MeshOptions options, Database db) {
		this.hazelcast = hazelcast;
		this.options = options;
		this.db = db;
	}
}
