/*
 * Singleton holding the metrics service from its constructor; each index handler receives this
 * shared instance.
 */
package com.elbedor.mesh.search.index.metric;

import com.elbedor.mesh.metric.MetricsServiceImpl;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SyncMetersFactory {

	protected final MetricsServiceImpl metrics;

	@Inject
	public SyncMetersFactory(MetricsServiceImpl metrics) {
		this.metrics = metrics;
	}
}
