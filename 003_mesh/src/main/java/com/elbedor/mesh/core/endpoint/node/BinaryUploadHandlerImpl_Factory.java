/*
 * Assembles BinaryUploadHandlerImpl objects from eleven providers, among them the database, binary
 * storage, the binary processor registry, mesh options, the write lock and the
 * BinaryFieldResponseHandler. get() resolves ten of them immediately, in constructor order. The
 * bootstrap initializer is passed as a DoubleCheck-backed Lazy, so it is looked up only when the
 * handler first uses it. No member injection is done, so the constructor receives every
 * dependency. As in the other factories, create works from stored providers and newInstance from
 * already resolved values.
 */
package com.elbedor.mesh.core.endpoint.node;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.binary.BinaryProcessorRegistryImpl;
import com.elbedor.mesh.core.data.binary.Binaries;
import com.elbedor.mesh.core.image.ImageManipulator;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.storage.BinaryStorage;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import io.vertx.reactivex.core.Vertx;

import javax.inject.Provider;

public final class BinaryUploadHandlerImpl_Factory implements Factory<BinaryUploadHandlerImpl> {
  private final Provider<ImageManipulator> imageManipulatorProvider;

  private final Provider<Database> dbProvider;

  /**
   * Kept as a provider and only handed to DoubleCheck.lazy, so get() never resolves it directly.
   */
  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<BinaryFieldResponseHandler> binaryFieldResponseHandlerProvider;

  private final Provider<BinaryStorage> binaryStorageProvider;

  private final Provider<BinaryProcessorRegistryImpl> binaryProcessorRegistryProvider;

  private final Provider<HandlerUtilities> utilsProvider;

  private final Provider<Vertx> rxVertxProvider;

  private final Provider<MeshOptions> optionsProvider;

  private final Provider<Binaries> binariesProvider;

  /**
   * The write lock is the last constructor argument in get() and in newInstance.
   */
  private final Provider<WriteLock> writeLockProvider;

  public BinaryUploadHandlerImpl_Factory(Provider<ImageManipulator> imageManipulatorProvider,
      Provider<Database> dbProvider, Provider<BootstrapInitializer> bootProvider,
      Provider<BinaryFieldResponseHandler> binaryFieldResponseHandlerProvider,
      Provider<BinaryStorage> binaryStorageProvider,
      Provider<BinaryProcessorRegistryImpl> binaryProcessorRegistryProvider,
      Provider<HandlerUtilities> utilsProvider, Provider<Vertx> rxVertxProvider,
      Provider<MeshOptions> optionsProvider, Provider<Binaries> binariesProvider,
      Provider<WriteLock> writeLockProvider) {
    this.imageManipulatorProvider = imageManipulatorProvider;
    this.dbProvider = dbProvider;
    this.bootProvider = bootProvider;
    this.binaryFieldResponseHandlerProvider = binaryFieldResponseHandlerProvider;
    this.binaryStorageProvider = binaryStorageProvider;
    this.binaryProcessorRegistryProvider = binaryProcessorRegistryProvider;
    this.utilsProvider = utilsProvider;
    this.rxVertxProvider = rxVertxProvider;
    this.optionsProvider = optionsProvider;
    this.binariesProvider = binariesProvider;
    this.writeLockProvider = writeLockProvider;
  }

  @Override
  public BinaryUploadHandlerImpl get() {
    // Every call produces a new handler after ten provider calls; bootProvider is not among them,
    // because DoubleCheck.lazy only stores it. All eleven arguments have distinct types, so
    // reordering them here would not match the parameter types and would be rejected at compile
    // time rather than passing a wrong value.
    return new BinaryUploadHandlerImpl(
        imageManipulatorProvider.get(),
        dbProvider.get(),
        DoubleCheck.lazy(bootProvider),
        binaryFieldResponseHandlerProvider.get(),
        binaryStorageProvider.get(),
        binaryProcessorRegistryProvider.get(),
        utilsProvider.get(),
        rxVertxProvider.get(),
        optionsProvider.get(),
        binariesProvider.get(),
        writeLockProvider.get());
  }

  /**
   * Stores the eleven providers without calling any of them, so it can be used before any bound
   * object has been created.
   */
  public static BinaryUploadHandlerImpl_Factory create(
      Provider<ImageManipulator> imageManipulatorProvider, Provider<Database> dbProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<BinaryFieldResponseHandler> binaryFieldResponseHandlerProvider,
      Provider<BinaryStorage> binaryStorageProvider,
      Provider<BinaryProcessorRegistryImpl> binaryProcessorRegistryProvider,
      Provider<HandlerUtilities> utilsProvider, Provider<Vertx> rxVertxProvider,
      Provider<MeshOptions> optionsProvider, Provider<Binaries> binariesProvider,
      Provider<WriteLock> writeLockProvider) {
    return new BinaryUploadHandlerImpl_Factory(
        imageManipulatorProvider, dbProvider, bootProvider, binaryFieldResponseHandlerProvider, binaryStorageProvider, binaryProcessorRegistryProvider, utilsProvider, rxVertxProvider, optionsProvider, binariesProvider, writeLockProvider);
  }

  /**
   * Takes the bootstrap initializer as a Lazy, matching the constructor, so a caller holding a
   * plain value has to wrap it first.
   */
  public static BinaryUploadHandlerImpl newInstance(ImageManipulator imageManipulator, Database db,
      Lazy<BootstrapInitializer> boot,
      BinaryFieldResponseHandler binaryFieldResponseHandler, BinaryStorage binaryStorage,
      BinaryProcessorRegistryImpl binaryProcessorRegistry, HandlerUtilities utils, Vertx rxVertx,
      MeshOptions options, Binaries binaries, WriteLock writeLock) {
    return new BinaryUploadHandlerImpl(
        imageManipulator, db, boot, binaryFieldResponseHandler, binaryStorage, binaryProcessorRegistry, utils, rxVertx, options, binaries, writeLock);
  }
}
