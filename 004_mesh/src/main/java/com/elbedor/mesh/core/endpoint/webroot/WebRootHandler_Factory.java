/*
 * Builds WebRootHandler instances purely through the constructor. get() takes one value from each
 * of the nine providers and passes them positionally to newInstance; unlike the endpoint factories
 * in this package, there is no member injection step afterwards. create() and the public
 * constructor take the providers in exactly the constructor's parameter order. Adding or
 * reordering a dependency therefore means editing the fields, both signatures, get() and
 * newInstance together. Every get() call queries all providers again and returns a new handler.
 */
package com.elbedor.mesh.core.endpoint.webroot;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.service.WebRootServiceImpl;
import com.elbedor.mesh.core.endpoint.node.BinaryFieldResponseHandler;
import com.elbedor.mesh.core.endpoint.node.NodeCrudHandler;
import com.elbedor.mesh.core.endpoint.node.S3BinaryFieldResponseHandler;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebRootHandler_Factory implements Factory<WebRootHandler> {

  /**
   * There is one provider per WebRootHandler constructor parameter. Each is held for the factory's
   * lifetime and never replaced.
   */
  private final Provider<Database> databaseProvider;
  private final Provider<WebRootServiceImpl> webrootServiceProvider;
  /**
   * The local and S3 binary response handlers are separate dependencies, and get() fetches both on
   * each call.
   */
  private final Provider<BinaryFieldResponseHandler> binaryFieldResponseHandlerProvider;
  private final Provider<S3BinaryFieldResponseHandler> s3binaryFieldResponseHandlerProvider;
  private final Provider<NodeCrudHandler> nodeCrudHandlerProvider;
  private final Provider<BootstrapInitializer> bootProvider;
  private final Provider<MeshOptions> optionsProvider;
  /**
   * WriteLock is passed through like any other dependency; this factory neither acquires nor
   * releases it.
   */
  private final Provider<WriteLock> writeLockProvider;
  private final Provider<HandlerUtilities> utilsProvider;

  public WebRootHandler_Factory(
      Provider<Database> databaseProvider,
      Provider<WebRootServiceImpl> webrootServiceProvider,
      Provider<BinaryFieldResponseHandler> binaryFieldResponseHandlerProvider,
      Provider<S3BinaryFieldResponseHandler> s3binaryFieldResponseHandlerProvider,
      Provider<NodeCrudHandler> nodeCrudHandlerProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<MeshOptions> optionsProvider,
      Provider<WriteLock> writeLockProvider,
      Provider<HandlerUtilities> utilsProvider) {
    this.databaseProvider = databaseProvider;
    this.webrootServiceProvider = webrootServiceProvider;
    this.binaryFieldResponseHandlerProvider = binaryFieldResponseHandlerProvider;
    this.s3binaryFieldResponseHandlerProvider = s3binaryFieldResponseHandlerProvider;
    this.nodeCrudHandlerProvider = nodeCrudHandlerProvider;
    this.bootProvider = bootProvider;
    this.optionsProvider = optionsProvider;
    this.writeLockProvider = writeLockProvider;
    this.utilsProvider = utilsProvider;
  }

  @Override
  public WebRootHandler get() {
    // Java evaluates these provider calls left to right, from database to utils. A provider that
    // throws stops construction, and the providers after it are not called.
    return newInstance(
        databaseProvider.get(),
        webrootServiceProvider.get(),
        binaryFieldResponseHandlerProvider.get(),
        s3binaryFieldResponseHandlerProvider.get(),
        nodeCrudHandlerProvider.get(),
        bootProvider.get(),
        optionsProvider.get(),
        writeLockProvider.get(),
        utilsProvider.get());
  }

  public static WebRootHandler_Factory create(
      Provider<Database> databaseProvider,
      Provider<WebRootServiceImpl> webrootServiceProvider,
      Provider<BinaryFieldResponseHandler> binaryFieldResponseHandlerProvider,
      Provider<S3BinaryFieldResponseHandler> s3binaryFieldResponseHandlerProvider,
      Provider<NodeCrudHandler> nodeCrudHandlerProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<MeshOptions> optionsProvider,
      Provider<WriteLock> writeLockProvider,
      Provider<HandlerUtilities> utilsProvider) {
    return new WebRootHandler_Factory(
        databaseProvider,
        webrootServiceProvider,
        binaryFieldResponseHandlerProvider,
        s3binaryFieldResponseHandlerProvider,
        nodeCrudHandlerProvider,
        bootProvider,
        optionsProvider,
        writeLockProvider,
        utilsProvider);
  }

  /**
   * Lets callers build a handler from ready-made values without providers. The argument order must
   * stay: database, web root service, binary handler, S3 binary handler, node CRUD handler, boot,
   * options, write lock, utilities.
   */
  public static WebRootHandler newInstance(
      Database database,
      WebRootServiceImpl webrootService,
      BinaryFieldResponseHandler binaryFieldResponseHandler,
      S3BinaryFieldResponseHandler s3binaryFieldResponseHandler,
      NodeCrudHandler nodeCrudHandler,
      BootstrapInitializer boot,
      MeshOptions options,
      WriteLock writeLock,
      HandlerUtilities utils) {
    return new WebRootHandler(
        database,
        webrootService,
        binaryFieldResponseHandler,
        s3binaryFieldResponseHandler,
        nodeCrudHandler,
        boot,
        options,
        writeLock,
        utils);
  }
}
