/*
 * Builds BootstrapInitializerImpl for Dagger by field injection rather than through constructor
 * arguments. newInstance calls the no-argument constructor, and get() then hands each dependency
 * to a static method of BootstrapInitializerImpl_MembersInjector. Seventeen providers are stored
 * at construction, but get() makes eighteen injection calls because the BCryptPasswordEncoder
 * provider feeds two members. The index handler registry and the core verticle loader are passed
 * as Lazy handles, and all other dependencies are resolved during get().
 */
package com.elbedor.mesh.cli;

import com.elbedor.mesh.cache.CacheRegistryImpl;
import com.elbedor.mesh.changelog.ChangelogSystem;
import com.elbedor.mesh.changelog.highlevel.HighLevelChangelogSystem;
import com.elbedor.mesh.core.data.dao.DaoCollection;
import com.elbedor.mesh.core.data.service.ServerSchemaStorageImpl;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.distributed.DistributedEventManager;
import com.elbedor.mesh.distributed.coordinator.MasterElector;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.plugin.manager.MeshPluginManager;
import com.elbedor.mesh.router.RouterStorageRegistryImpl;
import com.elbedor.mesh.search.IndexHandlerRegistryImpl;
import com.elbedor.mesh.search.SearchProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import io.vertx.core.metrics.MetricsOptions;

import javax.inject.Provider;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * Holds no state beyond the providers, so one factory can serve any number of get() calls, each
 * producing a separate BootstrapInitializerImpl.
 */
public final class BootstrapInitializerImpl_Factory implements Factory<BootstrapInitializerImpl> {
  private final Provider<ServerSchemaStorageImpl> schemaStorageProvider;

  private final Provider<Database> dbProvider;

  private final Provider<SearchProvider> searchProvider;

  /**
   * Serves both the encoder and the passwordEncoder members of BootstrapInitializerImpl. get()
   * queries it twice, so whether the two members receive the same encoder object depends on the
   * provider supplied.
   */
  private final Provider<BCryptPasswordEncoder> encoderAndPasswordEncoderProvider;

  private final Provider<DistributedEventManager> eventManagerProvider;

  /**
   * Kept as a plain Provider rather than a resolved registry, so that get() can wrap it in a fresh
   * Lazy for each new instance.
   */
  private final Provider<IndexHandlerRegistryImpl> indexHandlerRegistryProvider;

  private final Provider<CoreVerticleLoader> loaderProvider;

  private final Provider<HighLevelChangelogSystem> highlevelChangelogSystemProvider;

  private final Provider<CacheRegistryImpl> cacheRegistryProvider;

  private final Provider<MeshPluginManager> pluginManagerProvider;

  private final Provider<MeshOptions> optionsProvider;

  private final Provider<RouterStorageRegistryImpl> routerStorageRegistryProvider;

  private final Provider<MetricsOptions> metricsOptionsProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<MasterElector> coordinatorMasterElectorProvider;

  private final Provider<DaoCollection> daoCollectionProvider;

  private final Provider<ChangelogSystem> changelogSystemProvider;

  /**
   * Only stores the providers. No provider is queried until get() runs, so constructing the
   * factory does not depend on any dependency being available.
   */
  public BootstrapInitializerImpl_Factory(
      Provider<ServerSchemaStorageImpl> schemaStorageProvider, Provider<Database> dbProvider,
      Provider<SearchProvider> searchProvider,
      Provider<BCryptPasswordEncoder> encoderAndPasswordEncoderProvider,
      Provider<DistributedEventManager> eventManagerProvider,
      Provider<IndexHandlerRegistryImpl> indexHandlerRegistryProvider,
      Provider<CoreVerticleLoader> loaderProvider,
      Provider<HighLevelChangelogSystem> highlevelChangelogSystemProvider,
      Provider<CacheRegistryImpl> cacheRegistryProvider,
      Provider<MeshPluginManager> pluginManagerProvider, Provider<MeshOptions> optionsProvider,
      Provider<RouterStorageRegistryImpl> routerStorageRegistryProvider,
      Provider<MetricsOptions> metricsOptionsProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<MasterElector> coordinatorMasterElectorProvider,
      Provider<DaoCollection> daoCollectionProvider,
      Provider<ChangelogSystem> changelogSystemProvider) {
    this.schemaStorageProvider = schemaStorageProvider;
    this.dbProvider = dbProvider;
    this.searchProvider = searchProvider;
    this.encoderAndPasswordEncoderProvider = encoderAndPasswordEncoderProvider;
    this.eventManagerProvider = eventManagerProvider;
    this.indexHandlerRegistryProvider = indexHandlerRegistryProvider;
    this.loaderProvider = loaderProvider;
    this.highlevelChangelogSystemProvider = highlevelChangelogSystemProvider;
    this.cacheRegistryProvider = cacheRegistryProvider;
    this.pluginManagerProvider = pluginManagerProvider;
    this.optionsProvider = optionsProvider;
    this.routerStorageRegistryProvider = routerStorageRegistryProvider;
    this.metricsOptionsProvider = metricsOptionsProvider;
    this.localConfigApiProvider = localConfigApiProvider;
    this.coordinatorMasterElectorProvider = coordinatorMasterElectorProvider;
    this.daoCollectionProvider = daoCollectionProvider;
    this.changelogSystemProvider = changelogSystemProvider;
  }

  @Override
  public BootstrapInitializerImpl get() {
    // The instance exists before any dependency is set, so BootstrapInitializerImpl's constructor
    // cannot rely on the injected members. They are filled in by the calls below, in this fixed
    // order.
    BootstrapInitializerImpl instance = newInstance();
    // If a provider throws, get() stops at that call, and the partly injected instance is never
    // returned to the caller.
    BootstrapInitializerImpl_MembersInjector.injectSchemaStorage(instance, schemaStorageProvider.get());
    BootstrapInitializerImpl_MembersInjector.injectDb(instance, dbProvider.get());
    BootstrapInitializerImpl_MembersInjector.injectSearchProvider(instance, searchProvider.get());
    BootstrapInitializerImpl_MembersInjector.injectEncoder(instance, encoderAndPasswordEncoderProvider.get());
    BootstrapInitializerImpl_MembersInjector.injectEventManager(instance, eventManagerProvider.get());
    // The registry and the loader are wrapped with DoubleCheck.lazy. Their providers therefore run
    // at most once per created instance, on the first Lazy.get(), rather than while this method
    // runs.
    BootstrapInitializerImpl_MembersInjector.injectIndexHandlerRegistry(instance, DoubleCheck.lazy(indexHandlerRegistryProvider));
    BootstrapInitializerImpl_MembersInjector.injectLoader(instance, DoubleCheck.lazy(loaderProvider));
    BootstrapInitializerImpl_MembersInjector.injectHighlevelChangelogSystem(instance, highlevelChangelogSystemProvider.get());
    BootstrapInitializerImpl_MembersInjector.injectCacheRegistry(instance, cacheRegistryProvider.get());
    BootstrapInitializerImpl_MembersInjector.injectPluginManager(instance, pluginManagerProvider.get());
    BootstrapInitializerImpl_MembersInjector.injectOptions(instance, optionsProvider.get());
    BootstrapInitializerImpl_MembersInjector.injectRouterStorageRegistry(instance, routerStorageRegistryProvider.get());
    BootstrapInitializerImpl_MembersInjector.injectMetricsOptions(instance, metricsOptionsProvider.get());
    BootstrapInitializerImpl_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    // This is the second query of the shared encoder provider, made after the injections above.
    // The value stored here is a separate object from the one passed to injectEncoder unless the
    // provider returns a single shared object.
    BootstrapInitializerImpl_MembersInjector.injectPasswordEncoder(instance, encoderAndPasswordEncoderProvider.get());
    BootstrapInitializerImpl_MembersInjector.injectCoordinatorMasterElector(instance, coordinatorMasterElectorProvider.get());
    BootstrapInitializerImpl_MembersInjector.injectDaoCollection(instance, daoCollectionProvider.get());
    // This is the last injection. The changelog system is resolved eagerly, like every member
    // except the two Lazy ones.
    BootstrapInitializerImpl_MembersInjector.injectChangelogSystem(instance, changelogSystemProvider.get());
    // Only now, with all eighteen members set, is the instance handed back.
    return instance;
  }

  /**
   * Static equivalent of the public constructor. The seventeen providers must be passed in the
   * same order as the fields they fill.
   */
  public static BootstrapInitializerImpl_Factory create(
      Provider<ServerSchemaStorageImpl> schemaStorageProvider, Provider<Database> dbProvider,
      Provider<SearchProvider> searchProvider,
      Provider<BCryptPasswordEncoder> encoderAndPasswordEncoderProvider,
      Provider<DistributedEventManager> eventManagerProvider,
      Provider<IndexHandlerRegistryImpl> indexHandlerRegistryProvider,
      Provider<CoreVerticleLoader> loaderProvider,
      Provider<HighLevelChangelogSystem> highlevelChangelogSystemProvider,
      Provider<CacheRegistryImpl> cacheRegistryProvider,
      Provider<MeshPluginManager> pluginManagerProvider, Provider<MeshOptions> optionsProvider,
      Provider<RouterStorageRegistryImpl> routerStorageRegistryProvider,
      Provider<MetricsOptions> metricsOptionsProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<MasterElector> coordinatorMasterElectorProvider,
      Provider<DaoCollection> daoCollectionProvider,
      Provider<ChangelogSystem> changelogSystemProvider) {
    return new BootstrapInitializerImpl_Factory(schemaStorageProvider, dbProvider, searchProvider, encoderAndPasswordEncoderProvider, eventManagerProvider, indexHandlerRegistryProvider, loaderProvider, highlevelChangelogSystemProvider, cacheRegistryProvider, pluginManagerProvider, optionsProvider, routerStorageRegistryProvider, metricsOptionsProvider, localConfigApiProvider, coordinatorMasterElectorProvider, daoCollectionProvider, changelogSystemProvider);
  }

  /**
   * Returns a BootstrapInitializerImpl with no members injected. Code that calls this directly
   * instead of get() must set every dependency itself.
   */
  public static BootstrapInitializerImpl newInstance() {
    return new BootstrapInitializerImpl();
  }
}
