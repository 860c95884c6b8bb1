/*
 * Builds ProjectMicroschemaEndpoint objects for Dagger. get() resolves the auth chain, bootstrap
 * initializer and crud handler providers in that order as constructor arguments. It then sets the
 * LocalConfigApi through the members injector that other endpoints share. The four providers are
 * held unchanged, and create only wraps them without resolving any.
 */
package com.elbedor.mesh.core.endpoint.microschema;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectMicroschemaEndpoint_Factory implements Factory<ProjectMicroschemaEndpoint> {
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<MicroschemaCrudHandler> crudHandlerProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  public ProjectMicroschemaEndpoint_Factory(Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<MicroschemaCrudHandler> crudHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    this.chainProvider = chainProvider;
    this.bootProvider = bootProvider;
    this.crudHandlerProvider = crudHandlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
  }

  @Override
  public ProjectMicroschemaEndpoint get() {
    // Java evaluates arguments left to right, so chainProvider is asked first and
    // crudHandlerProvider last. A new endpoint is made on every call.
    ProjectMicroschemaEndpoint instance =
        new ProjectMicroschemaEndpoint(chainProvider.get(), bootProvider.get(), crudHandlerProvider.get());
    // Runs after construction, so the config API is absent while the constructor executes.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(
        instance, localConfigApiProvider.get());
    return instance;
  }

  public static ProjectMicroschemaEndpoint_Factory create(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<MicroschemaCrudHandler> crudHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    return new ProjectMicroschemaEndpoint_Factory(
        chainProvider, bootProvider, crudHandlerProvider, localConfigApiProvider);
  }

  /**
   * Builds the endpoint from plain values without member injection, so this method leaves
   * LocalConfigApi unset.
   */
  public static ProjectMicroschemaEndpoint newInstance(MeshAuthChainImpl chain, BootstrapInitializer boot,
      MicroschemaCrudHandler crudHandler) {
    return new ProjectMicroschemaEndpoint(chain, boot, crudHandler);
  }
}
