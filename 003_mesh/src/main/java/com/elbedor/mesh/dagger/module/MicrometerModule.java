/*
 * Provides one in-memory SimpleMeterRegistry and one Vert.x MetricsOptions, both singletons built
 * with library defaults.
 */
package com.elbedor.mesh.dagger.module;

import com.elbedor.mesh.etc.config.MeshOptions;

import dagger.Module;
import dagger.Provides;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.simple.SimpleMeterRegistry;
import io.vertx.core.metrics.MetricsOptions;

import javax.inject.Singleton;

@Module
public abstract class MicrometerModule {

	@Provides
	@Singleton
	public static MeterRegistry meterRegistry(MeshOptions options) {
		return new SimpleMeterRegistry();
	}

	@Provides
	@Singleton
	public static MetricsOptions micrometerMetricsOptions(MeshOptions options, MeterRegistry meterRegistry) {
		// Asking for the MeterRegistry as a parameter makes Dagger create that registry before
		// these options.
		return new MetricsOptions();
	}
}
