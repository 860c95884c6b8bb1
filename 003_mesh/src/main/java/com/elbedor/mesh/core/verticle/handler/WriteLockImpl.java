/*
 * Singleton WriteLock built from options, metrics and a Lazy HazelcastInstance. Lazy defers
 * resolving Hazelcast until the first get(), because MeshModule's HazelcastInstance binding reads
 * it from the database's cluster manager.
 */
package com.elbedor.mesh.core.verticle.handler;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.metric.MetricsServiceImpl;

import com.hazelcast.core.HazelcastInstance;
import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WriteLockImpl implements WriteLock {

	protected final MeshOptions options;
	protected final Lazy<HazelcastInstance> hazelcast;
	protected final MetricsServiceImpl metrics;

	@Inject
	public WriteLockImpl(MeshOptions options, Lazy<HazelcastInstance> hazelcast, MetricsServiceImpl metrics) {
		this.options = options;
		this.hazelcast = hazelcast;
		this.metrics = metrics;
	}
}
