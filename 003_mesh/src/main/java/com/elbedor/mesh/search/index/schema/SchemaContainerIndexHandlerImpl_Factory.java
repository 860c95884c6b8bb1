/*
 * Builds SchemaContainerIndexHandlerImpl objects for dependency injection from nine Provider
 * handles kept in final fields. get() asks seven of them for values and hands those to the
 * constructor through newInstance. It then asks the remaining two and writes them into the new
 * object through the static setters of SchemaContainerIndexHandlerImpl_MembersInjector. Because of
 * this two-step order, the transformer and mapping provider are still unset while the constructor
 * runs. The constructor and create() only store the providers; nothing is fetched until get() is
 * called.
 */
package com.elbedor.mesh.search.index.schema;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.BucketManager;
import com.elbedor.mesh.search.index.metric.SyncMetersFactory;
import com.elbedor.mesh.search.verticle.eventhandler.MeshHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SchemaContainerIndexHandlerImpl_Factory implements Factory<SchemaContainerIndexHandlerImpl> {
  private final Provider<SearchProvider> searchProvider;

  private final Provider<Database> dbProvider;

  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<MeshHelper> helperProvider;

  private final Provider<MeshOptions> optionsProvider;

  private final Provider<SyncMetersFactory> syncMetricsFactoryProvider;

  private final Provider<BucketManager> bucketManagerProvider;

  /**
   * Feeds only the field set after construction; this and mappingProvider never reach the
   * constructor.
   */
  private final Provider<SchemaTransformer> transformerProvider;

  private final Provider<SchemaMappingProvider> mappingProvider;

  public SchemaContainerIndexHandlerImpl_Factory(Provider<SearchProvider> searchProvider,
      Provider<Database> dbProvider, Provider<BootstrapInitializer> bootProvider,
      Provider<MeshHelper> helperProvider, Provider<MeshOptions> optionsProvider,
      Provider<SyncMetersFactory> syncMetricsFactoryProvider,
      Provider<BucketManager> bucketManagerProvider, Provider<SchemaTransformer> transformerProvider,
      Provider<SchemaMappingProvider> mappingProvider) {
    this.searchProvider = searchProvider;
    this.dbProvider = dbProvider;
    this.bootProvider = bootProvider;
    this.helperProvider = helperProvider;
    this.optionsProvider = optionsProvider;
    this.syncMetricsFactoryProvider = syncMetricsFactoryProvider;
    this.bucketManagerProvider = bucketManagerProvider;
    this.transformerProvider = transformerProvider;
    this.mappingProvider = mappingProvider;
  }

  @Override
  public SchemaContainerIndexHandlerImpl get() {
    // Every call builds a fresh handler, because the factory keeps no instance of its own; any
    // sharing depends on the Provider objects passed in. Java evaluates the arguments left to
    // right, so the providers are queried in the order listed, searchProvider first. No null check
    // is made, so a null from a provider goes straight into the constructor.
    SchemaContainerIndexHandlerImpl instance = newInstance(searchProvider.get(), dbProvider.get(), bootProvider.get(), helperProvider.get(), optionsProvider.get(), syncMetricsFactoryProvider.get(), bucketManagerProvider.get());
    // Field injection happens strictly after construction: the transformer is written first, then
    // the mapping provider.
    SchemaContainerIndexHandlerImpl_MembersInjector.injectTransformer(instance, transformerProvider.get());
    SchemaContainerIndexHandlerImpl_MembersInjector.injectMappingProvider(instance, mappingProvider.get());
    return instance;
  }

  /**
   * Equivalent to the public constructor; it validates nothing and fetches nothing.
   */
  public static SchemaContainerIndexHandlerImpl_Factory create(
      Provider<SearchProvider> searchProvider, Provider<Database> dbProvider,
      Provider<BootstrapInitializer> bootProvider, Provider<MeshHelper> helperProvider,
      Provider<MeshOptions> optionsProvider, Provider<SyncMetersFactory> syncMetricsFactoryProvider,
      Provider<BucketManager> bucketManagerProvider, Provider<SchemaTransformer> transformerProvider,
      Provider<SchemaMappingProvider> mappingProvider) {
    return new SchemaContainerIndexHandlerImpl_Factory(searchProvider, dbProvider, bootProvider, helperProvider, optionsProvider, syncMetricsFactoryProvider, bucketManagerProvider, transformerProvider, mappingProvider);
  }

  /**
   * Builds a handler from already resolved values but skips the two injected fields. A caller
   * using this directly leaves transformer and mappingProvider unset unless it calls the members
   * injector's static setters itself.
   */
  public static SchemaContainerIndexHandlerImpl newInstance(SearchProvider searchProvider, Database db,
      BootstrapInitializer boot, MeshHelper helper, MeshOptions options,
      SyncMetersFactory syncMetricsFactory, BucketManager bucketManager) {
    return new SchemaContainerIndexHandlerImpl(searchProvider, db, boot, helper, options, syncMetricsFactory, bucketManager);
  }
}
