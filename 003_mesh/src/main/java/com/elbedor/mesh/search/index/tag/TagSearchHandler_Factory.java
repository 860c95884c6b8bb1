/*
 * Builds TagSearchHandler objects from six Provider handles. get() passes five resolved values to
 * the constructor, in the constructor's own order, through newInstance. It then sets the wait
 * utility with AbstractSearchHandler_MembersInjector.injectWaitUtil, so the constructor cannot see
 * that value. The index handler is requested as the concrete TagIndexHandlerImpl.
 */
package com.elbedor.mesh.search.index.tag;

import com.elbedor.mesh.core.action.TagDAOActions;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.AbstractSearchHandler_MembersInjector;
import com.elbedor.mesh.util.SearchWaitUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagSearchHandler_Factory implements Factory<TagSearchHandler> {
  private final Provider<Database> dbProvider;

  private final Provider<SearchProvider> searchProvider;

  /**
   * Concrete type: the bound object must be a TagIndexHandlerImpl or a subclass of it, not just
   * any TagIndexHandler.
   */
  private final Provider<TagIndexHandlerImpl> indexHandlerProvider;

  private final Provider<MeshOptions> optionsProvider;

  private final Provider<TagDAOActions> actionsProvider;

  private final Provider<SearchWaitUtil> waitUtilProvider;

  public TagSearchHandler_Factory(Provider<Database> dbProvider,
      Provider<SearchProvider> searchProvider,
      Provider<TagIndexHandlerImpl> indexHandlerProvider, Provider<MeshOptions> optionsProvider,
      Provider<TagDAOActions> actionsProvider, Provider<SearchWaitUtil> waitUtilProvider) {
    this.dbProvider = dbProvider;
    this.searchProvider = searchProvider;
    this.indexHandlerProvider = indexHandlerProvider;
    this.optionsProvider = optionsProvider;
    this.actionsProvider = actionsProvider;
    this.waitUtilProvider = waitUtilProvider;
  }

  @Override
  public TagSearchHandler get() {
    // A new handler per call, whatever the @Singleton annotation on TagSearchHandler says; this
    // factory does no caching of its own.
    TagSearchHandler instance = newInstance(dbProvider.get(), searchProvider.get(), indexHandlerProvider.get(), optionsProvider.get(), actionsProvider.get());
    // Must follow construction, because the field injection needs an existing instance.
    AbstractSearchHandler_MembersInjector.injectWaitUtil(instance, waitUtilProvider.get());
    return instance;
  }

  public static TagSearchHandler_Factory create(Provider<Database> dbProvider,
      Provider<SearchProvider> searchProvider,
      Provider<TagIndexHandlerImpl> indexHandlerProvider, Provider<MeshOptions> optionsProvider,
      Provider<TagDAOActions> actionsProvider, Provider<SearchWaitUtil> waitUtilProvider) {
    return new TagSearchHandler_Factory(dbProvider, searchProvider, indexHandlerProvider, optionsProvider, actionsProvider, waitUtilProvider);
  }

  /**
   * Skips the wait utility, so a direct caller must inject it through
   * AbstractSearchHandler_MembersInjector.
   */
  public static TagSearchHandler newInstance(Database db, SearchProvider searchProvider,
      TagIndexHandlerImpl indexHandler, MeshOptions options, TagDAOActions actions) {
    return new TagSearchHandler(db, searchProvider, indexHandler, options, actions);
  }
}
