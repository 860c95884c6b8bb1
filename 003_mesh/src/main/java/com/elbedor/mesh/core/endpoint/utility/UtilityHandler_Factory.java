package com.elbedor.mesh.core.endpoint.utility;

import com.elbedor.mesh.core.link.WebRootLinkReplacerImpl;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.index.node.NodeIndexHandlerImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UtilityHandler_Factory implements Factory<UtilityHandler> {
  private final Provider<MeshOptions> optionsProvider;

  private final Provider<Database> dbProvider;

  private final Provider<WebRootLinkReplacerImpl> linkReplacerProvider;

  private final Provider<NodeIndexHandlerImpl> nodeIndexHandlerProvider;

  private final Provider<HandlerUtilities> utilsProvider;

  public UtilityHandler_Factory(Provider<MeshOptions> optionsProvider, Provider<Database> dbProvider,
      Provider<WebRootLinkReplacerImpl> linkReplacerProvider,
      Provider<NodeIndexHandlerImpl> nodeIndexHandlerProvider,
      Provider<HandlerUtilities> utilsProvider) {
    this.optionsProvider = optionsProvider;
    this.dbProvider = dbProvider;
    this.linkReplacerProvider = linkReplacerProvider;
    this.nodeIndexHandlerProvider = nodeIndexHandlerProvider;
    this.utilsProvider = utilsProvider;
  }

  @Override
  public UtilityHandler get() {
    // All five providers are resolved on every call, left to right as Java evaluates arguments; if
    // one throws, the handler is never constructed and the providers after it are not asked.
    return newInstance(optionsProvider.get(), dbProvider.get(), linkReplacerProvider.get(), nodeIndexHandlerProvider.get(), utilsProvider.get());
  }

  // Static shorthand for the constructor, taking the providers in the same order that get later
  // resolves them.
  public static UtilityHandler_Factory create(Provider<MeshOptions> optionsProvider,
      Provider<Database> dbProvider, Provider<WebRootLinkReplacerImpl> linkReplacerProvider,
      Provider<NodeIndexHandlerImpl> nodeIndexHandlerProvider,
      Provider<HandlerUtilities> utilsProvider) {
    return new UtilityHandler_Factory(optionsProvider, dbProvider, linkReplacerProvider, nodeIndexHandlerProvider, utilsProvider);
  }

  // Lets wiring code that already holds resolved values build the handler without providers; it
  // adds nothing beyond the constructor call.
  public static UtilityHandler newInstance(MeshOptions options, Database db,
      WebRootLinkReplacerImpl linkReplacer, NodeIndexHandlerImpl nodeIndexHandler,
      HandlerUtilities utils) {
    return new UtilityHandler(options, db, linkReplacer, nodeIndexHandler, utils);
  }
}
