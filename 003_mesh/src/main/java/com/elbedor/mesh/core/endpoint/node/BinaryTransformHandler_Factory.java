/*
 * Builds BinaryTransformHandler objects from seven providers: the database, handler utilities,
 * Vert.x, the image manipulator, the bootstrap initializer, binary storage and Binaries. get()
 * resolves six of them eagerly. The bootstrap initializer is instead wrapped with
 * DoubleCheck.lazy, so the handler receives a Lazy, and the provider is only asked when the
 * handler first calls get() on it. create keeps the providers as they are, while newInstance
 * accepts the Lazy directly.
 */
package com.elbedor.mesh.core.endpoint.node;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.binary.Binaries;
import com.elbedor.mesh.core.image.ImageManipulator;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.storage.BinaryStorage;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import io.vertx.reactivex.core.Vertx;

import javax.inject.Provider;

public final class BinaryTransformHandler_Factory implements Factory<BinaryTransformHandler> {
  private final Provider<Database> dbProvider;

  private final Provider<HandlerUtilities> utilsProvider;

  private final Provider<Vertx> rxVertxProvider;

  private final Provider<ImageManipulator> imageManipulatorProvider;

  /**
   * Never called in get(); it is only handed to DoubleCheck.lazy.
   */
  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<BinaryStorage> binaryStorageProvider;

  private final Provider<Binaries> binariesProvider;

  public BinaryTransformHandler_Factory(Provider<Database> dbProvider,
      Provider<HandlerUtilities> utilsProvider, Provider<Vertx> rxVertxProvider,
      Provider<ImageManipulator> imageManipulatorProvider,
      Provider<BootstrapInitializer> bootProvider, Provider<BinaryStorage> binaryStorageProvider,
      Provider<Binaries> binariesProvider) {
    this.dbProvider = dbProvider;
    this.utilsProvider = utilsProvider;
    this.rxVertxProvider = rxVertxProvider;
    this.imageManipulatorProvider = imageManipulatorProvider;
    this.bootProvider = bootProvider;
    this.binaryStorageProvider = binaryStorageProvider;
    this.binariesProvider = binariesProvider;
  }

  @Override
  public BinaryTransformHandler get() {
    // Arguments are resolved left to right. DoubleCheck.lazy wraps bootProvider in a fresh Lazy on
    // each call, and that Lazy caches the first value it obtains and returns it afterwards. Each
    // handler therefore gets its own cache, and a call here makes six provider calls, not seven.
    return new BinaryTransformHandler(
        dbProvider.get(),
        utilsProvider.get(),
        rxVertxProvider.get(),
        imageManipulatorProvider.get(),
        DoubleCheck.lazy(bootProvider),
        binaryStorageProvider.get(),
        binariesProvider.get());
  }

  public static BinaryTransformHandler_Factory create(Provider<Database> dbProvider,
      Provider<HandlerUtilities> utilsProvider, Provider<Vertx> rxVertxProvider,
      Provider<ImageManipulator> imageManipulatorProvider,
      Provider<BootstrapInitializer> bootProvider, Provider<BinaryStorage> binaryStorageProvider,
      Provider<Binaries> binariesProvider) {
    return new BinaryTransformHandler_Factory(
        dbProvider, utilsProvider, rxVertxProvider, imageManipulatorProvider, bootProvider, binaryStorageProvider, binariesProvider);
  }

  /**
   * The caller supplies the Lazy itself, so whether the bootstrap initializer lookup is deferred
   * depends on that argument.
   */
  public static BinaryTransformHandler newInstance(Database db, HandlerUtilities utils, Vertx rxVertx,
      ImageManipulator imageManipulator, Lazy<BootstrapInitializer> boot, BinaryStorage binaryStorage, Binaries binaries) {
    return new BinaryTransformHandler(db, utils, rxVertx, imageManipulator, boot, binaryStorage, binaries);
  }
}
