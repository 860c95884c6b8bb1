/*
 * Builds BranchEndpoint objects for a Dagger object graph. get() resolves the auth chain, the
 * bootstrap initializer and the branch CRUD handler and hands them to the endpoint constructor
 * through newInstance. It then sets the local config API with the members injector of
 * AbstractInternalEndpoint. Because that injection runs after construction, the config API is not
 * available to the endpoint constructor.
 */
package com.elbedor.mesh.core.endpoint.branch;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BranchEndpoint_Factory implements Factory<BranchEndpoint> {
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<BootstrapInitializer> bootProvider;

  // Each get() call asks this provider for a handler, so whether endpoints share one depends on
  // the binding behind it.
  private final Provider<BranchCrudHandler> crudHandlerProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  public BranchEndpoint_Factory(Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<BranchCrudHandler> crudHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    this.chainProvider = chainProvider;
    this.bootProvider = bootProvider;
    this.crudHandlerProvider = crudHandlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
  }

  @Override
  public BranchEndpoint get() {
    BranchEndpoint instance = newInstance(chainProvider.get(), bootProvider.get(), crudHandlerProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    return instance;
  }

  public static BranchEndpoint_Factory create(Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<BranchCrudHandler> crudHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    return new BranchEndpoint_Factory(chainProvider, bootProvider, crudHandlerProvider, localConfigApiProvider);
  }

  public static BranchEndpoint newInstance(MeshAuthChainImpl chain, BootstrapInitializer boot,
      BranchCrudHandler crudHandler) {
    // Building through this method skips the config API injection done in get(). A caller using it
    // must inject the local config API itself if the endpoint needs it.
    return new BranchEndpoint(chain, boot, crudHandler);
  }
}
