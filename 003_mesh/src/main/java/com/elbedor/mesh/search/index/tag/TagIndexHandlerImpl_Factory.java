/*
 * Produces TagIndexHandlerImpl objects for dependency injection from nine stored Provider handles.
 * On get(), seven resolved values go to the constructor through newInstance. The tag transformer
 * and mapping provider are then written into the finished object by the static setters of
 * TagIndexHandlerImpl_MembersInjector. Those two fields stay null during construction. Creating
 * the factory, through either create() or the constructor, only records the providers.
 */
package com.elbedor.mesh.search.index.tag;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.BucketManager;
import com.elbedor.mesh.search.index.metric.SyncMetersFactory;
import com.elbedor.mesh.search.verticle.eventhandler.MeshHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagIndexHandlerImpl_Factory implements Factory<TagIndexHandlerImpl> {
  private final Provider<SearchProvider> searchProvider;

  private final Provider<Database> dbProvider;

  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<MeshHelper> helperProvider;

  private final Provider<MeshOptions> optionsProvider;

  private final Provider<SyncMetersFactory> syncMetricsFactoryProvider;

  private final Provider<BucketManager> bucketManagerProvider;

  /**
   * Used only for field injection after construction, never passed to the constructor.
   */
  private final Provider<TagTransformer> transforerProvider;

  private final Provider<TagMappingProvider> mappingProvider;

  public TagIndexHandlerImpl_Factory(Provider<SearchProvider> searchProvider,
      Provider<Database> dbProvider, Provider<BootstrapInitializer> bootProvider,
      Provider<MeshHelper> helperProvider, Provider<MeshOptions> optionsProvider,
      Provider<SyncMetersFactory> syncMetricsFactoryProvider,
      Provider<BucketManager> bucketManagerProvider, Provider<TagTransformer> transforerProvider,
      Provider<TagMappingProvider> mappingProvider) {
    this.searchProvider = searchProvider;
    this.dbProvider = dbProvider;
    this.bootProvider = bootProvider;
    this.helperProvider = helperProvider;
    this.optionsProvider = optionsProvider;
    this.syncMetricsFactoryProvider = syncMetricsFactoryProvider;
    this.bucketManagerProvider = bucketManagerProvider;
    this.transforerProvider = transforerProvider;
    this.mappingProvider = mappingProvider;
  }

  @Override
  public TagIndexHandlerImpl get() {
    // No caching: each call constructs a new handler, and the providers are queried left to right
    // in the order written. Any value a provider returns, including null, is passed on unchecked.
    TagIndexHandlerImpl instance = newInstance(searchProvider.get(), dbProvider.get(), bootProvider.get(), helperProvider.get(), optionsProvider.get(), syncMetricsFactoryProvider.get(), bucketManagerProvider.get());
    // The transformer is written before the mapping provider, and both only after the constructor
    // has finished.
    TagIndexHandlerImpl_MembersInjector.injectTransforer(instance, transforerProvider.get());
    TagIndexHandlerImpl_MembersInjector.injectMappingProvider(instance, mappingProvider.get());
    return instance;
  }

  /**
   * Static entry point equivalent to the constructor; it performs no checks.
   */
  public static TagIndexHandlerImpl_Factory create(Provider<SearchProvider> searchProvider,
      Provider<Database> dbProvider, Provider<BootstrapInitializer> bootProvider,
      Provider<MeshHelper> helperProvider, Provider<MeshOptions> optionsProvider,
      Provider<SyncMetersFactory> syncMetricsFactoryProvider,
      Provider<BucketManager> bucketManagerProvider, Provider<TagTransformer> transforerProvider,
      Provider<TagMappingProvider> mappingProvider) {
    return new TagIndexHandlerImpl_Factory(searchProvider, dbProvider, bootProvider, helperProvider, optionsProvider, syncMetricsFactoryProvider, bucketManagerProvider, transforerProvider, mappingProvider);
  }

  /**
   * Builds a handler without its transformer or mapping provider; those stay unset unless the
   * caller applies TagIndexHandlerImpl_MembersInjector's setters.
   */
  public static TagIndexHandlerImpl newInstance(SearchProvider searchProvider, Database db,
      BootstrapInitializer boot, MeshHelper helper, MeshOptions options,
      SyncMetersFactory syncMetricsFactory, BucketManager bucketManager) {
    return new TagIndexHandlerImpl(searchProvider, db, boot, helper, options, syncMetricsFactory, bucketManager);
  }
}
