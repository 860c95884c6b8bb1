/*
 * Provides NodeCrudHandler objects built from seven providers, including the database, mesh
 * options, the write lock, node DAO actions and the page transformer. Unlike the binary handler
 * factories, it resolves the bootstrap initializer eagerly. Every get() therefore asks all seven
 * providers, and the handler receives a plain BootstrapInitializer rather than a Lazy. Nothing is
 * injected after construction.
 */
package com.elbedor.mesh.core.endpoint.node;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.action.NodeDAOActions;
import com.elbedor.mesh.core.data.page.PageTransformer;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NodeCrudHandler_Factory implements Factory<NodeCrudHandler> {
  private final Provider<Database> dbProvider;

  private final Provider<HandlerUtilities> utilsProvider;

  private final Provider<MeshOptions> optionsProvider;

  /**
   * Resolved directly in get(), so a bootstrap initializer has to be obtainable whenever a
   * NodeCrudHandler is built.
   */
  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<WriteLock> writeLockProvider;

  private final Provider<NodeDAOActions> nodeActionsProvider;

  private final Provider<PageTransformer> pageTransformerProvider;

  public NodeCrudHandler_Factory(Provider<Database> dbProvider,
      Provider<HandlerUtilities> utilsProvider, Provider<MeshOptions> optionsProvider,
      Provider<BootstrapInitializer> bootProvider, Provider<WriteLock> writeLockProvider,
      Provider<NodeDAOActions> nodeActionsProvider,
      Provider<PageTransformer> pageTransformerProvider) {
    this.dbProvider = dbProvider;
    this.utilsProvider = utilsProvider;
    this.optionsProvider = optionsProvider;
    this.bootProvider = bootProvider;
    this.writeLockProvider = writeLockProvider;
    this.nodeActionsProvider = nodeActionsProvider;
    this.pageTransformerProvider = pageTransformerProvider;
  }

  @Override
  public NodeCrudHandler get() {
    // Makes seven provider calls per get(), in argument order from dbProvider to
    // pageTransformerProvider, and returns a new handler every time.
    return new NodeCrudHandler(
        dbProvider.get(),
        utilsProvider.get(),
        optionsProvider.get(),
        bootProvider.get(),
        writeLockProvider.get(),
        nodeActionsProvider.get(),
        pageTransformerProvider.get());
  }

  /**
   * Keeps the providers only; none is resolved until get() is called.
   */
  public static NodeCrudHandler_Factory create(Provider<Database> dbProvider,
      Provider<HandlerUtilities> utilsProvider, Provider<MeshOptions> optionsProvider,
      Provider<BootstrapInitializer> bootProvider, Provider<WriteLock> writeLockProvider,
      Provider<NodeDAOActions> nodeActionsProvider,
      Provider<PageTransformer> pageTransformerProvider) {
    return new NodeCrudHandler_Factory(
        dbProvider, utilsProvider, optionsProvider, bootProvider, writeLockProvider, nodeActionsProvider, pageTransformerProvider);
  }

  /**
   * Passes its parameters one to one to the constructor, taking the bootstrap initializer as a
   * plain value, just as get() does after resolving it.
   */
  public static NodeCrudHandler newInstance(Database db, HandlerUtilities utils,
      MeshOptions options, BootstrapInitializer boot, WriteLock writeLock,
      NodeDAOActions nodeActions, PageTransformer pageTransformer) {
    return new NodeCrudHandler(db, utils, options, boot, writeLock, nodeActions, pageTransformer);
  }
}
