/*
 * Singleton that starts EventAwareCache builders bound to the shared Vert.x instance. The options
 * and metrics are stored but are not passed to the builders.
 */
package com.elbedor.mesh.cache.impl;

import com.elbedor.mesh.cache.EventAwareCache;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.metric.MetricsServiceImpl;

import dagger.Lazy;
import io.vertx.core.Vertx;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EventAwareCacheFactory {

	protected final Lazy<Vertx> vertx;
	protected final MeshOptions options;
	protected final MetricsServiceImpl metrics;

	@Inject
	public EventAwareCacheFactory(Lazy<Vertx> vertx, MeshOptions options, MetricsServiceImpl metrics) {
		this.vertx = vertx;
		this.options = options;
		this.metrics = metrics;
	}

	/**
	 * Vert.x is obtained here through Lazy, when the first builder is requested rather than when
	 * the factory is created.
	 */
	public <K, V> EventAwareCache.Builder<K, V> builder() {
		return new EventAwareCache.Builder<>(vertx.get());
	}
}
