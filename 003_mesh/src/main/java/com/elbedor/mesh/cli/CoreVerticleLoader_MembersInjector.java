/*
 * Sets the field dependencies of an existing CoreVerticleLoader from five Dagger providers held by
 * this injector. Three of the fields receive the providers themselves, so the loader can request
 * those verticles later. The job worker and the options are resolved immediately. The static
 * injectX methods are also called by CoreVerticleLoader_Factory.get after construction, so both
 * paths assign the fields in the same order and the same way.
 */
package com.elbedor.mesh.cli;

import com.elbedor.mesh.core.verticle.job.JobWorkerVerticleImpl;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.monitor.MonitoringServerVerticle;
import com.elbedor.mesh.rest.RestAPIVerticle;
import com.elbedor.mesh.search.verticle.ElasticsearchProcessVerticle;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoreVerticleLoader_MembersInjector implements MembersInjector<CoreVerticleLoader> {
  /**
   * This provider, the monitoring one and the Elasticsearch one are passed on unresolved. This
   * injector never calls get() on any of them.
   */
  private final Provider<RestAPIVerticle> restVerticleProvider;

  private final Provider<MonitoringServerVerticle> monitoringServerVerticleProvider;

  private final Provider<JobWorkerVerticleImpl> jobWorkerVerticleProvider;

  private final Provider<ElasticsearchProcessVerticle> elasticsearchProcessVerticleProvider;

  private final Provider<MeshOptions> meshOptionsProvider;

  public CoreVerticleLoader_MembersInjector(Provider<RestAPIVerticle> restVerticleProvider,
      Provider<MonitoringServerVerticle> monitoringServerVerticleProvider,
      Provider<JobWorkerVerticleImpl> jobWorkerVerticleProvider,
      Provider<ElasticsearchProcessVerticle> elasticsearchProcessVerticleProvider,
      Provider<MeshOptions> meshOptionsProvider) {
    this.restVerticleProvider = restVerticleProvider;
    this.monitoringServerVerticleProvider = monitoringServerVerticleProvider;
    this.jobWorkerVerticleProvider = jobWorkerVerticleProvider;
    this.elasticsearchProcessVerticleProvider = elasticsearchProcessVerticleProvider;
    this.meshOptionsProvider = meshOptionsProvider;
  }

  public static MembersInjector<CoreVerticleLoader> create(
      Provider<RestAPIVerticle> restVerticleProvider,
      Provider<MonitoringServerVerticle> monitoringServerVerticleProvider,
      Provider<JobWorkerVerticleImpl> jobWorkerVerticleProvider,
      Provider<ElasticsearchProcessVerticle> elasticsearchProcessVerticleProvider,
      Provider<MeshOptions> meshOptionsProvider) {
    return new CoreVerticleLoader_MembersInjector(restVerticleProvider, monitoringServerVerticleProvider, jobWorkerVerticleProvider, elasticsearchProcessVerticleProvider, meshOptionsProvider);
  }

  /**
   * Order matters only for failures. If jobWorkerVerticleProvider.get() throws, the two provider
   * fields before it are already set, and the Elasticsearch provider and meshOptions are not.
   */
  @Override
  public void injectMembers(CoreVerticleLoader instance) {
    // Handing over the provider means each get() the loader makes may yield a new RestAPIVerticle,
    // if the binding is unscoped, rather than a single shared one.
    injectRestVerticle(instance, restVerticleProvider);
    injectMonitoringServerVerticle(instance, monitoringServerVerticleProvider);
    // Unlike the three verticle providers, this get() runs here, so building the job worker and
    // its dependencies happens during injection.
    injectJobWorkerVerticle(instance, jobWorkerVerticleProvider.get());
    injectElasticsearchProcessVerticleProvider(instance, elasticsearchProcessVerticleProvider);
    injectMeshOptions(instance, meshOptionsProvider.get());
  }

  /**
   * Assigns directly to the loader's field without checks. A null provider is stored and fails
   * only when the loader first calls get() on it.
   */
  public static void injectRestVerticle(CoreVerticleLoader instance,
      Provider<RestAPIVerticle> restVerticle) {
    instance.restVerticle = restVerticle;
  }

  public static void injectMonitoringServerVerticle(CoreVerticleLoader instance,
      Provider<MonitoringServerVerticle> monitoringServerVerticle) {
    instance.monitoringServerVerticle = monitoringServerVerticle;
  }

  /**
   * Takes a resolved instance, unlike the provider-typed setters around it. Calling it again
   * replaces the previously stored job worker.
   */
  public static void injectJobWorkerVerticle(CoreVerticleLoader instance,
      JobWorkerVerticleImpl jobWorkerVerticle) {
    instance.jobWorkerVerticle = jobWorkerVerticle;
  }

  public static void injectElasticsearchProcessVerticleProvider(CoreVerticleLoader instance,
      Provider<ElasticsearchProcessVerticle> elasticsearchProcessVerticleProvider) {
    instance.elasticsearchProcessVerticleProvider = elasticsearchProcessVerticleProvider;
  }

  public static void injectMeshOptions(CoreVerticleLoader instance, MeshOptions meshOptions) {
    instance.meshOptions = meshOptions;
  }
}
