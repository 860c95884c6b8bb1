package com.elbedor.mesh.core.endpoint.webrootfield;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.service.WebRootServiceImpl;
import com.elbedor.mesh.core.endpoint.node.BinaryDownloadHandler;
import com.elbedor.mesh.core.endpoint.node.BinaryTransformHandler;
import com.elbedor.mesh.core.endpoint.node.NodeCrudHandler;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WebRootFieldHandler_Factory implements Factory<WebRootFieldHandler> {
  // The nine provider fields mirror the constructor parameters one to one; adding a handler
  // dependency means adding a field here and extending the constructor, create, get and
  // newInstance in the same position.
  private final Provider<Database> databaseProvider;

  private final Provider<WebRootServiceImpl> webrootServiceProvider;

  private final Provider<BinaryTransformHandler> binaryTransformHandlerProvider;

  private final Provider<BinaryDownloadHandler> binaryDownloadHandlerProvider;

  private final Provider<NodeCrudHandler> nodeCrudHandlerProvider;

  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<MeshOptions> optionsProvider;

  // Comes through a provider like the others, so whether each handler gets a shared lock or its
  // own depends on how that provider is scoped, not on this factory.
  private final Provider<WriteLock> writeLockProvider;

  private final Provider<HandlerUtilities> utilsProvider;

  public WebRootFieldHandler_Factory(Provider<Database> databaseProvider,
      Provider<WebRootServiceImpl> webrootServiceProvider,
      Provider<BinaryTransformHandler> binaryTransformHandlerProvider,
      Provider<BinaryDownloadHandler> binaryDownloadHandlerProvider,
      Provider<NodeCrudHandler> nodeCrudHandlerProvider, Provider<BootstrapInitializer> bootProvider,
      Provider<MeshOptions> optionsProvider, Provider<WriteLock> writeLockProvider,
      Provider<HandlerUtilities> utilsProvider) {
    this.databaseProvider = databaseProvider;
    this.webrootServiceProvider = webrootServiceProvider;
    this.binaryTransformHandlerProvider = binaryTransformHandlerProvider;
    this.binaryDownloadHandlerProvider = binaryDownloadHandlerProvider;
    this.nodeCrudHandlerProvider = nodeCrudHandlerProvider;
    this.bootProvider = bootProvider;
    this.optionsProvider = optionsProvider;
    this.writeLockProvider = writeLockProvider;
    this.utilsProvider = utilsProvider;
  }

  @Override
  public WebRootFieldHandler get() {
    // Arguments are evaluated left to right. If, for example, the node CRUD provider (fifth)
    // throws, the first four have already been resolved, the last four are never asked, and no
    // handler is built.
    return newInstance(databaseProvider.get(), webrootServiceProvider.get(), binaryTransformHandlerProvider.get(), binaryDownloadHandlerProvider.get(), nodeCrudHandlerProvider.get(), bootProvider.get(), optionsProvider.get(), writeLockProvider.get(), utilsProvider.get());
  }

  // Takes the providers in the same order as the constructor; all nine type arguments differ, so a
  // misordered argument fails to compile rather than wiring the wrong dependency.
  public static WebRootFieldHandler_Factory create(Provider<Database> databaseProvider,
      Provider<WebRootServiceImpl> webrootServiceProvider,
      Provider<BinaryTransformHandler> binaryTransformHandlerProvider,
      Provider<BinaryDownloadHandler> binaryDownloadHandlerProvider,
      Provider<NodeCrudHandler> nodeCrudHandlerProvider, Provider<BootstrapInitializer> bootProvider,
      Provider<MeshOptions> optionsProvider, Provider<WriteLock> writeLockProvider,
      Provider<HandlerUtilities> utilsProvider) {
    return new WebRootFieldHandler_Factory(databaseProvider, webrootServiceProvider, binaryTransformHandlerProvider, binaryDownloadHandlerProvider, nodeCrudHandlerProvider, bootProvider, optionsProvider, writeLockProvider, utilsProvider);
  }

  // Lets callers holding already resolved values build the handler without providers; it does
  // nothing beyond the constructor call.
  public static WebRootFieldHandler newInstance(Database database,
      WebRootServiceImpl webrootService, BinaryTransformHandler binaryTransformHandler,
      BinaryDownloadHandler binaryDownloadHandler, NodeCrudHandler nodeCrudHandler,
      BootstrapInitializer boot, MeshOptions options, WriteLock writeLock, HandlerUtilities utils) {
    return new WebRootFieldHandler(database, webrootService, binaryTransformHandler, binaryDownloadHandler, nodeCrudHandler, boot, options, writeLock, utils);
  }
}
