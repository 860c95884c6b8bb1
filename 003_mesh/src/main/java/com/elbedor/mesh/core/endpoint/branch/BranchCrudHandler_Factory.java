/*
 * Builds BranchCrudHandler objects for a Dagger object graph from six Providers held as fields.
 * Each get() call resolves every provider once and passes the values to newInstance, which calls
 * the handler constructor. Unlike BranchEndpoint_Factory in this package, no field injection
 * follows, so every dependency reaches the handler through its constructor. create() is the static
 * way to wrap the providers, and newInstance() builds a handler from values the caller already
 * holds.
 */
package com.elbedor.mesh.core.endpoint.branch;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.action.BranchDAOActions;
import com.elbedor.mesh.core.data.page.PageTransformer;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.graphdb.spi.Database;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BranchCrudHandler_Factory implements Factory<BranchCrudHandler> {
  private final Provider<Database> dbProvider;

  private final Provider<HandlerUtilities> utilsProvider;

  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<WriteLock> writeLockProvider;

  private final Provider<BranchDAOActions> branchActionsProvider;

  private final Provider<PageTransformer> pageTransformerProvider;

  public BranchCrudHandler_Factory(Provider<Database> dbProvider,
      Provider<HandlerUtilities> utilsProvider, Provider<BootstrapInitializer> bootProvider,
      Provider<WriteLock> writeLockProvider, Provider<BranchDAOActions> branchActionsProvider,
      Provider<PageTransformer> pageTransformerProvider) {
    this.dbProvider = dbProvider;
    this.utilsProvider = utilsProvider;
    this.bootProvider = bootProvider;
    this.writeLockProvider = writeLockProvider;
    this.branchActionsProvider = branchActionsProvider;
    this.pageTransformerProvider = pageTransformerProvider;
  }

  @Override
  public BranchCrudHandler get() {
    // Java evaluates arguments left to right, so the database provider is resolved first and the
    // page transformer last. A provider that throws stops the call before the handler is built.
    return newInstance(dbProvider.get(), utilsProvider.get(), bootProvider.get(), writeLockProvider.get(), branchActionsProvider.get(), pageTransformerProvider.get());
  }

  public static BranchCrudHandler_Factory create(Provider<Database> dbProvider,
      Provider<HandlerUtilities> utilsProvider, Provider<BootstrapInitializer> bootProvider,
      Provider<WriteLock> writeLockProvider, Provider<BranchDAOActions> branchActionsProvider,
      Provider<PageTransformer> pageTransformerProvider) {
    return new BranchCrudHandler_Factory(dbProvider, utilsProvider, bootProvider, writeLockProvider, branchActionsProvider, pageTransformerProvider);
  }

  // Builds the handler directly from ready values, bypassing the providers, so the caller gets no
  // scoping or reuse from the graph.
  public static BranchCrudHandler newInstance(Database db, HandlerUtilities utils,
      BootstrapInitializer boot, WriteLock writeLock, BranchDAOActions branchActions,
      PageTransformer pageTransformer) {
    return new BranchCrudHandler(db, utils, boot, writeLock, branchActions, pageTransformer);
  }
}
