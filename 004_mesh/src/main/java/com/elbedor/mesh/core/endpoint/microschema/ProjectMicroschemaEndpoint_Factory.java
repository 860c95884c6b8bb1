/*
 * Builds ProjectMicroschemaEndpoint objects for Dagger from five providers. The auth chain,
 * BootstrapInitializer and MicroschemaCrudHandler go into the constructor in that order. Then the
 * LocalConfigApi and Database are handed to the static AbstractInternalEndpoint_MembersInjector
 * helpers, the same second step MicroschemaEndpoint_Factory takes. Both endpoint types take a
 * MicroschemaCrudHandler, and whether they share one object is up to the providers passed in.
 */
package com.elbedor.mesh.core.endpoint.microschema;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectMicroschemaEndpoint_Factory implements Factory<ProjectMicroschemaEndpoint> {
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<MicroschemaCrudHandler> crudHandlerProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<Database> dbProvider;

  /**
   * Stores the providers only; none is called until get().
   */
  public ProjectMicroschemaEndpoint_Factory(Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<MicroschemaCrudHandler> crudHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    this.chainProvider = chainProvider;
    this.bootProvider = bootProvider;
    this.crudHandlerProvider = crudHandlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public ProjectMicroschemaEndpoint get() {
    // The constructor values are fetched first. A failing chain, boot or handler provider
    // therefore stops get() before the LocalConfigApi or Database provider is queried.
    ProjectMicroschemaEndpoint instance = newInstance(chainProvider.get(), bootProvider.get(), crudHandlerProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
    return instance;
  }

  public static ProjectMicroschemaEndpoint_Factory create(
      Provider<MeshAuthChainImpl> chainProvider, Provider<BootstrapInitializer> bootProvider,
      Provider<MicroschemaCrudHandler> crudHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new ProjectMicroschemaEndpoint_Factory(chainProvider, bootProvider, crudHandlerProvider, localConfigApiProvider, dbProvider);
  }

  /**
   * Covers the constructor step alone; the two helper calls that get() adds afterwards are not
   * made here.
   */
  public static ProjectMicroschemaEndpoint newInstance(MeshAuthChainImpl chain,
      BootstrapInitializer boot, MicroschemaCrudHandler crudHandler) {
    return new ProjectMicroschemaEndpoint(chain, boot, crudHandler);
  }
}
