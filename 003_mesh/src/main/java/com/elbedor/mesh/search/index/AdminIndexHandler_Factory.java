/*
 * Creates AdminIndexHandler objects purely through the constructor. The Vert.x instance, database,
 * search provider, sync event handler, index handler registry and handler utilities are all passed
 * in at once, with no field injection afterwards. Each get() resolves all six providers again and
 * builds a new handler.
 */
package com.elbedor.mesh.search.index;

import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.IndexHandlerRegistryImpl;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.verticle.eventhandler.SyncEventHandler;

import dagger.internal.Factory;

import io.vertx.core.Vertx;

import javax.inject.Provider;

public final class AdminIndexHandler_Factory implements Factory<AdminIndexHandler> {
  private final Provider<Vertx> vertxProvider;

  private final Provider<Database> dbProvider;

  private final Provider<SearchProvider> searchProvider;

  private final Provider<SyncEventHandler> syncVerticleProvider;

  private final Provider<IndexHandlerRegistryImpl> registryProvider;

  private final Provider<HandlerUtilities> utilsProvider;

  /**
   * Stores providers only; nothing is created until get().
   */
  public AdminIndexHandler_Factory(Provider<Vertx> vertxProvider, Provider<Database> dbProvider,
      Provider<SearchProvider> searchProvider, Provider<SyncEventHandler> syncVerticleProvider,
      Provider<IndexHandlerRegistryImpl> registryProvider,
      Provider<HandlerUtilities> utilsProvider) {
    this.vertxProvider = vertxProvider;
    this.dbProvider = dbProvider;
    this.searchProvider = searchProvider;
    this.syncVerticleProvider = syncVerticleProvider;
    this.registryProvider = registryProvider;
    this.utilsProvider = utilsProvider;
  }

  @Override
  public AdminIndexHandler get() {
    // Arguments are evaluated left to right, so if one provider throws, the later ones are not
    // resolved and no handler is built.
    return newInstance(vertxProvider.get(), dbProvider.get(), searchProvider.get(), syncVerticleProvider.get(), registryProvider.get(), utilsProvider.get());
  }

  public static AdminIndexHandler_Factory create(Provider<Vertx> vertxProvider,
      Provider<Database> dbProvider, Provider<SearchProvider> searchProvider,
      Provider<SyncEventHandler> syncVerticleProvider,
      Provider<IndexHandlerRegistryImpl> registryProvider,
      Provider<HandlerUtilities> utilsProvider) {
    return new AdminIndexHandler_Factory(vertxProvider, dbProvider, searchProvider, syncVerticleProvider, registryProvider, utilsProvider);
  }

  /**
   * Because the handler takes everything through its constructor, this returns a fully wired
   * object, the same as get() with explicit values.
   */
  public static AdminIndexHandler newInstance(Vertx vertx, Database db,
      SearchProvider searchProvider, SyncEventHandler syncVerticle,
      IndexHandlerRegistryImpl registry, HandlerUtilities utils) {
    return new AdminIndexHandler(vertx, db, searchProvider, syncVerticle, registry, utils);
  }
}
