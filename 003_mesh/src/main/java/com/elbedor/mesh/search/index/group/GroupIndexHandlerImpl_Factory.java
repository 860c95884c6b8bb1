/*
 * Builds GroupIndexHandlerImpl in two steps. Seven dependencies, from the search provider to the
 * bucket manager, go into the constructor. The group transformer and the group mapping provider
 * are then assigned to fields through GroupIndexHandlerImpl_MembersInjector's static methods.
 * Because those two are set after construction, the constructor runs while transformer and
 * mappingProvider are still unset. Each get() resolves all nine providers afresh and returns a new
 * handler.
 */
package com.elbedor.mesh.search.index.group;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.BucketManager;
import com.elbedor.mesh.search.index.metric.SyncMetersFactory;
import com.elbedor.mesh.search.verticle.eventhandler.MeshHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupIndexHandlerImpl_Factory implements Factory<GroupIndexHandlerImpl> {
  private final Provider<SearchProvider> searchProvider;

  private final Provider<Database> dbProvider;

  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<MeshHelper> helperProvider;

  private final Provider<MeshOptions> optionsProvider;

  private final Provider<SyncMetersFactory> syncMetersFactoryProvider;

  private final Provider<BucketManager> bucketManagerProvider;

  /**
   * Resolved only after the constructor has run; it feeds the transformer field rather than a
   * constructor argument.
   */
  private final Provider<GroupTransformer> transformerProvider;

  /**
   * Despite its name, this field is a Provider of GroupMappingProvider, injected into the
   * handler's mappingProvider field after construction.
   */
  private final Provider<GroupMappingProvider> mappingProvider;

  public GroupIndexHandlerImpl_Factory(Provider<SearchProvider> searchProvider,
      Provider<Database> dbProvider, Provider<BootstrapInitializer> bootProvider,
      Provider<MeshHelper> helperProvider, Provider<MeshOptions> optionsProvider,
      Provider<SyncMetersFactory> syncMetersFactoryProvider,
      Provider<BucketManager> bucketManagerProvider, Provider<GroupTransformer> transformerProvider,
      Provider<GroupMappingProvider> mappingProvider) {
    this.searchProvider = searchProvider;
    this.dbProvider = dbProvider;
    this.bootProvider = bootProvider;
    this.helperProvider = helperProvider;
    this.optionsProvider = optionsProvider;
    this.syncMetersFactoryProvider = syncMetersFactoryProvider;
    this.bucketManagerProvider = bucketManagerProvider;
    this.transformerProvider = transformerProvider;
    this.mappingProvider = mappingProvider;
  }

  @Override
  public GroupIndexHandlerImpl get() {
    // Constructor phase; providers are resolved left to right, so if one throws, the later ones
    // and both field injections are skipped.
    GroupIndexHandlerImpl instance = newInstance(searchProvider.get(), dbProvider.get(), bootProvider.get(), helperProvider.get(), optionsProvider.get(), syncMetersFactoryProvider.get(), bucketManagerProvider.get());
    // The transformer goes in before the mapping provider, and both are set before the handler is
    // returned, so callers of get() receive it fully wired.
    GroupIndexHandlerImpl_MembersInjector.injectTransformer(instance, transformerProvider.get());
    GroupIndexHandlerImpl_MembersInjector.injectMappingProvider(instance, mappingProvider.get());
    return instance;
  }

  public static GroupIndexHandlerImpl_Factory create(Provider<SearchProvider> searchProvider,
      Provider<Database> dbProvider, Provider<BootstrapInitializer> bootProvider,
      Provider<MeshHelper> helperProvider, Provider<MeshOptions> optionsProvider,
      Provider<SyncMetersFactory> syncMetersFactoryProvider,
      Provider<BucketManager> bucketManagerProvider, Provider<GroupTransformer> transformerProvider,
      Provider<GroupMappingProvider> mappingProvider) {
    return new GroupIndexHandlerImpl_Factory(searchProvider, dbProvider, bootProvider, helperProvider, optionsProvider, syncMetersFactoryProvider, bucketManagerProvider, transformerProvider, mappingProvider);
  }

  /**
   * Performs only the constructor step; transformer and mappingProvider stay unset on the result
   * until injected, for example through GroupIndexHandlerImpl_MembersInjector.injectMembers.
   */
  public static GroupIndexHandlerImpl newInstance(SearchProvider searchProvider, Database db,
      BootstrapInitializer boot, MeshHelper helper, MeshOptions options,
      SyncMetersFactory syncMetersFactory, BucketManager bucketManager) {
    return new GroupIndexHandlerImpl(searchProvider, db, boot, helper, options, syncMetersFactory, bucketManager);
  }
}
