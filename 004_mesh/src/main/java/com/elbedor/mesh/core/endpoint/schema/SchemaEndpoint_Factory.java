/*
 * Builds SchemaEndpoint objects for Dagger. Unlike the project schema endpoint factory, this
 * constructor takes a SchemaLock instead of a bootstrap initializer, alongside the auth chain and
 * schema CRUD handler. After construction, get() sets the local config API and then the database
 * through the AbstractInternalEndpoint_MembersInjector helpers.
 */
package com.elbedor.mesh.core.endpoint.schema;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SchemaEndpoint_Factory implements Factory<SchemaEndpoint> {
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<SchemaCrudHandler> crudHandlerProvider;

  private final Provider<SchemaLock> schemaLockProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<Database> dbProvider;

  public SchemaEndpoint_Factory(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<SchemaCrudHandler> crudHandlerProvider,
      Provider<SchemaLock> schemaLockProvider,
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    this.chainProvider = chainProvider;
    this.crudHandlerProvider = crudHandlerProvider;
    this.schemaLockProvider = schemaLockProvider;
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public SchemaEndpoint get() {
    // There is one provider call per dependency on each get(), and this method keeps no cache of
    // its own, so every call constructs a new SchemaEndpoint.
    SchemaEndpoint instance = newInstance(chainProvider.get(),
        crudHandlerProvider.get(), schemaLockProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
    return instance;
  }

  /**
   * Equivalent to the constructor; the argument order must match it, with crudHandlerProvider
   * before schemaLockProvider.
   */
  public static SchemaEndpoint_Factory create(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<SchemaCrudHandler> crudHandlerProvider,
      Provider<SchemaLock> schemaLockProvider,
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new SchemaEndpoint_Factory(chainProvider, crudHandlerProvider, schemaLockProvider, localConfigApiProvider, dbProvider);
  }

  /**
   * Only runs the constructor; localConfigApi and db stay unset unless the caller injects them, as
   * get() does.
   */
  public static SchemaEndpoint newInstance(MeshAuthChainImpl chain,
      SchemaCrudHandler crudHandler, SchemaLock schemaLock) {
    return new SchemaEndpoint(chain, crudHandler, schemaLock);
  }
}
