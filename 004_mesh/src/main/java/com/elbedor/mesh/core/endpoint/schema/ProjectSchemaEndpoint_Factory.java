/*
 * Builds ProjectSchemaEndpoint objects for Dagger from five providers. The constructor takes the
 * auth chain, bootstrap initializer and schema CRUD handler. The local config API and database are
 * then set through the shared AbstractInternalEndpoint_MembersInjector helpers. The constructor
 * only stores the providers, and each get() queries them again, so no dependency is resolved until
 * an endpoint is requested.
 */
package com.elbedor.mesh.core.endpoint.schema;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectSchemaEndpoint_Factory
    implements Factory<ProjectSchemaEndpoint> {
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<SchemaCrudHandler> crudHandlerProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<Database> dbProvider;

  public ProjectSchemaEndpoint_Factory(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<SchemaCrudHandler> crudHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    this.chainProvider = chainProvider;
    this.bootProvider = bootProvider;
    this.crudHandlerProvider = crudHandlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public ProjectSchemaEndpoint get() {
    // Java evaluates arguments left to right, so the chain, bootstrap and CRUD providers are
    // queried in that order, before the two injected ones.
    ProjectSchemaEndpoint instance = newInstance(chainProvider.get(), bootProvider.get(), crudHandlerProvider.get());
    // Field injection has to follow construction because it needs the instance; a caller that uses
    // newInstance alone gets an endpoint with neither of these two values set.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
    return instance;
  }

  public static ProjectSchemaEndpoint_Factory create(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<SchemaCrudHandler> crudHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new ProjectSchemaEndpoint_Factory(chainProvider, bootProvider, crudHandlerProvider, localConfigApiProvider, dbProvider);
  }

  public static ProjectSchemaEndpoint newInstance(MeshAuthChainImpl chain,
      BootstrapInitializer boot, SchemaCrudHandler crudHandler) {
    return new ProjectSchemaEndpoint(chain, boot, crudHandler);
  }
}
