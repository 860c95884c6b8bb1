/*
 * Builds GroupCrudHandler objects for a Dagger object graph from five Providers: database, handler
 * utilities, write lock, group DAO actions and page transformer. get() resolves each provider once
 * per call, left to right, and passes the values straight to the handler constructor through
 * newInstance. No field injection follows. The setup matches the branch handler factory, minus the
 * bootstrap initializer.
 */
package com.elbedor.mesh.core.endpoint.group;

import com.elbedor.mesh.core.action.GroupDAOActions;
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
public final class GroupCrudHandler_Factory implements Factory<GroupCrudHandler> {
  private final Provider<Database> dbProvider;

  private final Provider<HandlerUtilities> utilsProvider;

  // Each handler gets whatever this provider returns, so if the binding is scoped, all handlers
  // share the same lock object.
  private final Provider<WriteLock> writeLockProvider;

  private final Provider<GroupDAOActions> groupActionsProvider;

  private final Provider<PageTransformer> pageTransformerProvider;

  public GroupCrudHandler_Factory(Provider<Database> dbProvider,
      Provider<HandlerUtilities> utilsProvider, Provider<WriteLock> writeLockProvider,
      Provider<GroupDAOActions> groupActionsProvider,
      Provider<PageTransformer> pageTransformerProvider) {
    this.dbProvider = dbProvider;
    this.utilsProvider = utilsProvider;
    this.writeLockProvider = writeLockProvider;
    this.groupActionsProvider = groupActionsProvider;
    this.pageTransformerProvider = pageTransformerProvider;
  }

  @Override
  public GroupCrudHandler get() {
    return newInstance(dbProvider.get(), utilsProvider.get(), writeLockProvider.get(), groupActionsProvider.get(), pageTransformerProvider.get());
  }

  public static GroupCrudHandler_Factory create(Provider<Database> dbProvider,
      Provider<HandlerUtilities> utilsProvider, Provider<WriteLock> writeLockProvider,
      Provider<GroupDAOActions> groupActionsProvider,
      Provider<PageTransformer> pageTransformerProvider) {
    return new GroupCrudHandler_Factory(dbProvider, utilsProvider, writeLockProvider, groupActionsProvider, pageTransformerProvider);
  }

  // Static path for building a handler from ready values without going through any provider. get()
  // also builds through it.
  public static GroupCrudHandler newInstance(Database db, HandlerUtilities utils,
      WriteLock writeLock, GroupDAOActions groupActions, PageTransformer pageTransformer) {
    return new GroupCrudHandler(db, utils, writeLock, groupActions, pageTransformer);
  }
}
