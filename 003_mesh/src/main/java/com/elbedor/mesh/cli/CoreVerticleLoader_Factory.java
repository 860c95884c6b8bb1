/*
 * Builds a new CoreVerticleLoader on each get() call. It first runs the constructor with the
 * reactive Vert.x instance, then sets the remaining fields through the static methods of
 * CoreVerticleLoader_MembersInjector. The factory caches nothing itself; sharing only happens if
 * the binding that uses it is scoped.
 */
package com.elbedor.mesh.cli;

import com.elbedor.mesh.core.verticle.job.JobWorkerVerticleImpl;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.monitor.MonitoringServerVerticle;
import com.elbedor.mesh.rest.RestAPIVerticle;
import com.elbedor.mesh.search.verticle.ElasticsearchProcessVerticle;

import dagger.internal.Factory;

import io.vertx.reactivex.core.Vertx;

import javax.inject.Provider;

public final class CoreVerticleLoader_Factory implements Factory<CoreVerticleLoader> {
  private final Provider<Vertx> rxVertxProvider;

  private final Provider<RestAPIVerticle> restVerticleProvider;

  private final Provider<MonitoringServerVerticle> monitoringServerVerticleProvider;

  private final Provider<JobWorkerVerticleImpl> jobWorkerVerticleProvider;

  private final Provider<ElasticsearchProcessVerticle> elasticsearchProcessVerticleProvider;

  private final Provider<MeshOptions> meshOptionsProvider;

  /**
   * Stores the six providers without calling any of them.
   */
  public CoreVerticleLoader_Factory(Provider<Vertx> rxVertxProvider,
      Provider<RestAPIVerticle> restVerticleProvider,
      Provider<MonitoringServerVerticle> monitoringServerVerticleProvider,
      Provider<JobWorkerVerticleImpl> jobWorkerVerticleProvider,
      Provider<ElasticsearchProcessVerticle> elasticsearchProcessVerticleProvider,
      Provider<MeshOptions> meshOptionsProvider) {
    this.rxVertxProvider = rxVertxProvider;
    this.restVerticleProvider = restVerticleProvider;
    this.monitoringServerVerticleProvider = monitoringServerVerticleProvider;
    this.jobWorkerVerticleProvider = jobWorkerVerticleProvider;
    this.elasticsearchProcessVerticleProvider = elasticsearchProcessVerticleProvider;
    this.meshOptionsProvider = meshOptionsProvider;
  }

  @Override
  public CoreVerticleLoader get() {
    CoreVerticleLoader instance = newInstance(rxVertxProvider.get());
    // The REST and monitoring verticles, and the Elasticsearch process verticle below, are handed
    // over as providers rather than instances. The loader decides when, and how often, to obtain
    // them.
    CoreVerticleLoader_MembersInjector.injectRestVerticle(instance, restVerticleProvider);
    CoreVerticleLoader_MembersInjector.injectMonitoringServerVerticle(instance, monitoringServerVerticleProvider);
    // The job worker and the options, by contrast, are resolved now, so the loader holds one fixed
    // job worker instance.
    CoreVerticleLoader_MembersInjector.injectJobWorkerVerticle(instance, jobWorkerVerticleProvider.get());
    CoreVerticleLoader_MembersInjector.injectElasticsearchProcessVerticleProvider(instance, elasticsearchProcessVerticleProvider);
    CoreVerticleLoader_MembersInjector.injectMeshOptions(instance, meshOptionsProvider.get());
    return instance;
  }

  public static CoreVerticleLoader_Factory create(Provider<Vertx> rxVertxProvider,
      Provider<RestAPIVerticle> restVerticleProvider,
      Provider<MonitoringServerVerticle> monitoringServerVerticleProvider,
      Provider<JobWorkerVerticleImpl> jobWorkerVerticleProvider,
      Provider<ElasticsearchProcessVerticle> elasticsearchProcessVerticleProvider,
      Provider<MeshOptions> meshOptionsProvider) {
    return new CoreVerticleLoader_Factory(rxVertxProvider, restVerticleProvider, monitoringServerVerticleProvider, jobWorkerVerticleProvider, elasticsearchProcessVerticleProvider, meshOptionsProvider);
  }

  /**
   * Direct constructor call that lets callers build a loader from a Vertx alone. Its fields stay
   * unset until injection runs.
   */
  public static CoreVerticleLoader newInstance(Vertx rxVertx) {
    return new CoreVerticleLoader(rxVertx);
  }
}
