/*
 * Creates SchemaDaoWrapperImpl instances for Dagger from six stored providers, making one new
 * wrapper per get() call. Four dependencies are deferred behind Lazy handles, and the comparator
 * is resolved immediately. The EventQueueBatch provider itself is forwarded, so the wrapper
 * chooses when and how often to ask it for a batch.
 */
package com.elbedor.mesh.core.data.dao.impl;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl;
import com.elbedor.mesh.core.data.schema.handler.SchemaComparator;
import com.elbedor.mesh.event.EventQueueBatch;
import com.elbedor.mesh.search.index.node.NodeIndexHandler;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import io.vertx.core.Vertx;

import javax.inject.Provider;

public final class SchemaDaoWrapperImpl_Factory implements Factory<SchemaDaoWrapperImpl> {
  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<PermissionPropertiesImpl> permissionsProvider;

  private final Provider<Vertx> vertxProvider;

  private final Provider<NodeIndexHandler> nodeIndexHandlerProvider;

  /**
   * Never called by this factory; get() passes this Provider through to the wrapper unchanged.
   */
  private final Provider<EventQueueBatch> batchProvider;

  private final Provider<SchemaComparator> comparatorProvider;

  public SchemaDaoWrapperImpl_Factory(Provider<BootstrapInitializer> bootProvider,
      Provider<PermissionPropertiesImpl> permissionsProvider, Provider<Vertx> vertxProvider,
      Provider<NodeIndexHandler> nodeIndexHandlerProvider,
      Provider<EventQueueBatch> batchProvider, Provider<SchemaComparator> comparatorProvider) {
    this.bootProvider = bootProvider;
    this.permissionsProvider = permissionsProvider;
    this.vertxProvider = vertxProvider;
    this.nodeIndexHandlerProvider = nodeIndexHandlerProvider;
    this.batchProvider = batchProvider;
    this.comparatorProvider = comparatorProvider;
  }

  @Override
  public SchemaDaoWrapperImpl get() {
    // DoubleCheck.lazy memoizes, so Vertx, for example, is looked up on the first Lazy.get() and
    // that same instance is returned afterwards. batchProvider is not memoized and may be asked
    // again each time. comparatorProvider.get() runs now, before the wrapper exists.
    return newInstance(DoubleCheck.lazy(bootProvider), DoubleCheck.lazy(permissionsProvider), DoubleCheck.lazy(vertxProvider), DoubleCheck.lazy(nodeIndexHandlerProvider), batchProvider, comparatorProvider.get());
  }

  public static SchemaDaoWrapperImpl_Factory create(Provider<BootstrapInitializer> bootProvider,
      Provider<PermissionPropertiesImpl> permissionsProvider, Provider<Vertx> vertxProvider,
      Provider<NodeIndexHandler> nodeIndexHandlerProvider,
      Provider<EventQueueBatch> batchProvider, Provider<SchemaComparator> comparatorProvider) {
    return new SchemaDaoWrapperImpl_Factory(bootProvider, permissionsProvider, vertxProvider, nodeIndexHandlerProvider, batchProvider, comparatorProvider);
  }

  /**
   * Takes the batch source as a plain Provider, unlike the other deferred inputs, so callers that
   * bypass the factory must supply one.
   */
  public static SchemaDaoWrapperImpl newInstance(Lazy<BootstrapInitializer> boot,
      Lazy<PermissionPropertiesImpl> permissions, Lazy<Vertx> vertx,
      Lazy<NodeIndexHandler> nodeIndexHandler, Provider<EventQueueBatch> batchProvider,
      SchemaComparator comparator) {
    return new SchemaDaoWrapperImpl(boot, permissions, vertx, nodeIndexHandler, batchProvider, comparator);
  }
}
