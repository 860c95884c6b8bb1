/*
 * Singleton holding options and metrics; OrientDBDatabase injects it directly, so it is built
 * before the database is.
 */
package com.elbedor.mesh.graphdb.cluster;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.metric.MetricsServiceImpl;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TxCleanupTask {

	protected final MeshOptions options;
	protected final MetricsServiceImpl metrics;

	@Inject
	public TxCleanupTask(MeshOptions options, MetricsServiceImpl metrics) {
		this.options = options;
		this.metrics = metrics;
	}
}
