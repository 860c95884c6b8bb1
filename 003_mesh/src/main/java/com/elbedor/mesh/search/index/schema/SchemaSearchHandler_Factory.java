/*
 * Builds SchemaSearchHandler objects from six Provider handles. get() passes five values to the
 * constructor through newInstance. It then sets the wait utility with
 * AbstractSearchHandler_MembersInjector.injectWaitUtil, so that value is not available while the
 * constructor runs. The index handler is requested as the concrete SchemaContainerIndexHandlerImpl
 * rather than the SchemaIndexHandler interface, which ties this factory to that class.
 */
package com.elbedor.mesh.search.index.schema;

import com.elbedor.mesh.core.action.SchemaDAOActions;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.AbstractSearchHandler_MembersInjector;
import com.elbedor.mesh.util.SearchWaitUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SchemaSearchHandler_Factory implements Factory<SchemaSearchHandler> {
  private final Provider<Database> dbProvider;

  private final Provider<SearchProvider> searchProvider;

  /**
   * Concrete type: whatever is bound here has to be a SchemaContainerIndexHandlerImpl or a
   * subclass of it.
   */
  private final Provider<SchemaContainerIndexHandlerImpl> indexHandlerProvider;

  private final Provider<MeshOptions> optionsProvider;

  private final Provider<SchemaDAOActions> actionsProvider;

  private final Provider<SearchWaitUtil> waitUtilProvider;

  public SchemaSearchHandler_Factory(Provider<Database> dbProvider,
      Provider<SearchProvider> searchProvider,
      Provider<SchemaContainerIndexHandlerImpl> indexHandlerProvider,
      Provider<MeshOptions> optionsProvider, Provider<SchemaDAOActions> actionsProvider,
      Provider<SearchWaitUtil> waitUtilProvider) {
    this.dbProvider = dbProvider;
    this.searchProvider = searchProvider;
    this.indexHandlerProvider = indexHandlerProvider;
    this.optionsProvider = optionsProvider;
    this.actionsProvider = actionsProvider;
    this.waitUtilProvider = waitUtilProvider;
  }

  @Override
  public SchemaSearchHandler get() {
    // A new search handler per call. Arguments follow the constructor's order: database, search
    // provider, index handler, options, actions.
    SchemaSearchHandler instance = newInstance(dbProvider.get(), searchProvider.get(), indexHandlerProvider.get(), optionsProvider.get(), actionsProvider.get());
    // Runs after the constructor has returned, so code inside the constructor cannot rely on the
    // wait utility.
    AbstractSearchHandler_MembersInjector.injectWaitUtil(instance, waitUtilProvider.get());
    return instance;
  }

  public static SchemaSearchHandler_Factory create(Provider<Database> dbProvider,
      Provider<SearchProvider> searchProvider,
      Provider<SchemaContainerIndexHandlerImpl> indexHandlerProvider,
      Provider<MeshOptions> optionsProvider, Provider<SchemaDAOActions> actionsProvider,
      Provider<SearchWaitUtil> waitUtilProvider) {
    return new SchemaSearchHandler_Factory(dbProvider, searchProvider, indexHandlerProvider, optionsProvider, actionsProvider, waitUtilProvider);
  }

  /**
   * Leaves the wait utility unset; a caller that bypasses get() must inject it through
   * AbstractSearchHandler_MembersInjector.
   */
  public static SchemaSearchHandler newInstance(Database db, SearchProvider searchProvider,
      SchemaContainerIndexHandlerImpl indexHandler, MeshOptions options,
      SchemaDAOActions actions) {
    return new SchemaSearchHandler(db, searchProvider, indexHandler, options, actions);
  }
}
