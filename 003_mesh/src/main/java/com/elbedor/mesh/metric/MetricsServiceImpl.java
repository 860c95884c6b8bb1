/*
 * Singleton that pairs the options with a Micrometer meter registry. Both are injected directly,
 * so a registry binding must exist before this service is built.
 */
package com.elbedor.mesh.metric;

import com.elbedor.mesh.etc.config.MeshOptions;

import io.micrometer.core.instrument.MeterRegistry;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MetricsServiceImpl {

	protected final MeshOptions options;
	protected final MeterRegistry registry;

	@Inject
	public MetricsServiceImpl(MeshOptions options, MeterRegistry registry) {
		this.options = options;
		this.registry = registry;
	}
}
