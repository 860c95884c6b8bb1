/*
 * Fills the dependency fields of an already constructed BootstrapInitializerImpl from seventeen
 * Dagger providers held by this injector. The constructor and create only store the providers, and
 * nothing is resolved until injectMembers runs. injectMembers then calls one static injectX method
 * per field, in a fixed order. Each of those methods is a plain field assignment with no checks,
 * so the target's fields must be reachable from this package. Two fields, the index handler
 * registry and the verticle loader, receive Lazy wrappers instead of resolved objects, so building
 * the initializer does not build them.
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

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import io.vertx.core.metrics.MetricsOptions;

import javax.inject.Provider;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public final class BootstrapInitializerImpl_MembersInjector implements MembersInjector<BootstrapInitializerImpl> {
  private final Provider<ServerSchemaStorageImpl> schemaStorageProvider;

  private final Provider<Database> dbProvider;

  private final Provider<SearchProvider> searchProvider;

  /**
   * One provider serves both the encoder field and the passwordEncoder field, and get() is called
   * once for each. The two fields hold the same object only if this provider returns the same
   * instance on every call.
   */
  private final Provider<BCryptPasswordEncoder> encoderAndPasswordEncoderProvider;

  private final Provider<DistributedEventManager> eventManagerProvider;

  /**
   * Unlike most providers here, this one and loaderProvider are never called directly by
   * injectMembers. They are only wrapped in a Lazy.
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
   * Keeps references only: no provider is called here, and none is checked for null. A null
   * provider surfaces as a NullPointerException only when injectMembers reaches it.
   */
  public BootstrapInitializerImpl_MembersInjector(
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

  /**
   * Static equivalent of the constructor, taking the same seventeen providers in the same order.
   * Swapping two providers of the same type here would wire the wrong objects without any error.
   */
  public static MembersInjector<BootstrapInitializerImpl> create(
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
    return new BootstrapInitializerImpl_MembersInjector(schemaStorageProvider, dbProvider, searchProvider, encoderAndPasswordEncoderProvider, eventManagerProvider, indexHandlerRegistryProvider, loaderProvider, highlevelChangelogSystemProvider, cacheRegistryProvider, pluginManagerProvider, optionsProvider, routerStorageRegistryProvider, metricsOptionsProvider, localConfigApiProvider, coordinatorMasterElectorProvider, daoCollectionProvider, changelogSystemProvider);
  }

  /**
   * Resolves and assigns fields in the order below. Each get() may build its own dependency graph,
   * so if one throws, the fields before it are already set and the ones after it stay unassigned.
   */
  @Override
  public void injectMembers(BootstrapInitializerImpl instance) {
    // get() is called on every injectMembers run. Injecting a second instance gets fresh objects
    // unless the bound provider is scoped to return one instance.
    injectSchemaStorage(instance, schemaStorageProvider.get());
    injectDb(instance, dbProvider.get());
    injectSearchProvider(instance, searchProvider.get());
    // First of two reads from the shared encoder provider; the second fills passwordEncoder
    // further down.
    injectEncoder(instance, encoderAndPasswordEncoderProvider.get());
    injectEventManager(instance, eventManagerProvider.get());
    // DoubleCheck.lazy defers the provider's get() until the first Lazy.get() call, then caches
    // the result with double-checked locking. Later calls, from any thread, return that same
    // registry.
    injectIndexHandlerRegistry(instance, DoubleCheck.lazy(indexHandlerRegistryProvider));
    // Deferred like the registry above, so no CoreVerticleLoader and none of its verticle
    // dependencies are created while the initializer is being injected.
    injectLoader(instance, DoubleCheck.lazy(loaderProvider));
    injectHighlevelChangelogSystem(instance, highlevelChangelogSystemProvider.get());
    injectCacheRegistry(instance, cacheRegistryProvider.get());
    injectPluginManager(instance, pluginManagerProvider.get());
    injectOptions(instance, optionsProvider.get());
    injectRouterStorageRegistry(instance, routerStorageRegistryProvider.get());
    injectMetricsOptions(instance, metricsOptionsProvider.get());
    injectLocalConfigApi(instance, localConfigApiProvider.get());
    // Calls the shared provider a second time rather than reusing the encoder value passed in
    // above.
    injectPasswordEncoder(instance, encoderAndPasswordEncoderProvider.get());
    injectCoordinatorMasterElector(instance, coordinatorMasterElectorProvider.get());
    injectDaoCollection(instance, daoCollectionProvider.get());
    injectChangelogSystem(instance, changelogSystemProvider.get());
  }

  /**
   * This and the following injectX methods are static so that other code can set a single field
   * without building a full injector. None of them checks for null, so a null argument is stored
   * as-is.
   */
  public static void injectSchemaStorage(BootstrapInitializerImpl instance,
      ServerSchemaStorageImpl schemaStorage) {
    instance.schemaStorage = schemaStorage;
  }

  public static void injectDb(BootstrapInitializerImpl instance, Database db) {
    instance.db = db;
  }

  public static void injectSearchProvider(BootstrapInitializerImpl instance,
      SearchProvider searchProvider) {
    instance.searchProvider = searchProvider;
  }

  public static void injectEncoder(BootstrapInitializerImpl instance, BCryptPasswordEncoder encoder) {
    instance.encoder = encoder;
  }

  public static void injectEventManager(BootstrapInitializerImpl instance,
      DistributedEventManager eventManager) {
    instance.eventManager = eventManager;
  }

  /**
   * Stores the Lazy wrapper itself. The registry is produced only when code on the initializer
   * calls get() on it.
   */
  public static void injectIndexHandlerRegistry(BootstrapInitializerImpl instance,
      Lazy<IndexHandlerRegistryImpl> indexHandlerRegistry) {
    instance.indexHandlerRegistry = indexHandlerRegistry;
  }

  public static void injectLoader(BootstrapInitializerImpl instance,
      Lazy<CoreVerticleLoader> loader) {
    instance.loader = loader;
  }

  public static void injectHighlevelChangelogSystem(BootstrapInitializerImpl instance,
      HighLevelChangelogSystem highlevelChangelogSystem) {
    instance.highlevelChangelogSystem = highlevelChangelogSystem;
  }

  public static void injectCacheRegistry(BootstrapInitializerImpl instance,
      CacheRegistryImpl cacheRegistry) {
    instance.cacheRegistry = cacheRegistry;
  }

  public static void injectPluginManager(BootstrapInitializerImpl instance,
      MeshPluginManager pluginManager) {
    instance.pluginManager = pluginManager;
  }

  public static void injectOptions(BootstrapInitializerImpl instance, MeshOptions options) {
    instance.options = options;
  }

  public static void injectRouterStorageRegistry(BootstrapInitializerImpl instance,
      RouterStorageRegistryImpl routerStorageRegistry) {
    instance.routerStorageRegistry = routerStorageRegistry;
  }

  public static void injectMetricsOptions(BootstrapInitializerImpl instance,
      MetricsOptions metricsOptions) {
    instance.metricsOptions = metricsOptions;
  }

  public static void injectLocalConfigApi(BootstrapInitializerImpl instance,
      LocalConfigApi localConfigApi) {
    instance.localConfigApi = localConfigApi;
  }

  /**
   * Fills a field separate from encoder, even though both are fed from
   * encoderAndPasswordEncoderProvider.
   */
  public static void injectPasswordEncoder(BootstrapInitializerImpl instance,
      BCryptPasswordEncoder passwordEncoder) {
    instance.passwordEncoder = passwordEncoder;
  }

  public static void injectCoordinatorMasterElector(BootstrapInitializerImpl instance,
      MasterElector coordinatorMasterElector) {
    instance.coordinatorMasterElector = coordinatorMasterElector;
  }

  public static void injectDaoCollection(BootstrapInitializerImpl instance,
      DaoCollection daoCollection) {
    instance.daoCollection = daoCollection;
  }

  public static void injectChangelogSystem(BootstrapInitializerImpl instance,
      ChangelogSystem changelogSystem) {
    instance.changelogSystem = changelogSystem;
  }
}
