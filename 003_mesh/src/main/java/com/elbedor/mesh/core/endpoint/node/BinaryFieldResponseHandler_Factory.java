/*
 * Creates BinaryFieldResponseHandler objects from four providers: the image manipulator, binary
 * storage, the reactive Vert.x instance and the range request handler. Unlike the endpoint
 * factories, it performs no member injection, so everything the handler receives comes through its
 * constructor. As a result, get() and newInstance build equally configured objects from the same
 * values.
 */
package com.elbedor.mesh.core.endpoint.node;

import com.elbedor.mesh.core.image.ImageManipulator;
import com.elbedor.mesh.handler.RangeRequestHandler;
import com.elbedor.mesh.storage.BinaryStorage;

import dagger.internal.Factory;

import io.vertx.reactivex.core.Vertx;

import javax.inject.Provider;

/**
 * Each field holds a provider rather than a resolved value, so the scope of each binding decides
 * whether handlers share an instance.
 */
public final class BinaryFieldResponseHandler_Factory implements Factory<BinaryFieldResponseHandler> {
  private final Provider<ImageManipulator> imageManipulatorProvider;

  private final Provider<BinaryStorage> storageProvider;

  private final Provider<Vertx> rxVertxProvider;

  private final Provider<RangeRequestHandler> rangeRequestHandlerProvider;

  public BinaryFieldResponseHandler_Factory(Provider<ImageManipulator> imageManipulatorProvider,
      Provider<BinaryStorage> storageProvider, Provider<Vertx> rxVertxProvider,
      Provider<RangeRequestHandler> rangeRequestHandlerProvider) {
    this.imageManipulatorProvider = imageManipulatorProvider;
    this.storageProvider = storageProvider;
    this.rxVertxProvider = rxVertxProvider;
    this.rangeRequestHandlerProvider = rangeRequestHandlerProvider;
  }

  @Override
  public BinaryFieldResponseHandler get() {
    // All four providers are resolved in argument order on every call, giving a new handler each
    // time.
    return new BinaryFieldResponseHandler(
        imageManipulatorProvider.get(),
        storageProvider.get(),
        rxVertxProvider.get(),
        rangeRequestHandlerProvider.get());
  }

  public static BinaryFieldResponseHandler_Factory create(
      Provider<ImageManipulator> imageManipulatorProvider,
      Provider<BinaryStorage> storageProvider,
      Provider<Vertx> rxVertxProvider,
      Provider<RangeRequestHandler> rangeRequestHandlerProvider) {
    return new BinaryFieldResponseHandler_Factory(
        imageManipulatorProvider, storageProvider, rxVertxProvider, rangeRequestHandlerProvider);
  }

  /**
   * Passes already resolved values straight to the constructor; given the same values, it yields
   * what get() would build.
   */
  public static BinaryFieldResponseHandler newInstance(ImageManipulator imageManipulator,
      BinaryStorage storage, Vertx rxVertx, RangeRequestHandler rangeRequestHandler) {
    return new BinaryFieldResponseHandler(imageManipulator, storage, rxVertx, rangeRequestHandler);
  }
}
