/*
 * Builds MicroschemaEndpoint objects for Dagger from three providers. The auth chain and the crud
 * handler go into the constructor. The LocalConfigApi is set afterwards through the members
 * injector that other endpoint factories share. The static create method only wraps the providers,
 * so nothing is resolved until get() is called.
 */
package com.elbedor.mesh.core.endpoint.microschema;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MicroschemaEndpoint_Factory implements Factory<MicroschemaEndpoint> {
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<MicroschemaCrudHandler> crudHandlerProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  public MicroschemaEndpoint_Factory(Provider<MeshAuthChainImpl> chainProvider,
      Provider<MicroschemaCrudHandler> crudHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    this.chainProvider = chainProvider;
    this.crudHandlerProvider = crudHandlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
  }

  @Override
  public MicroschemaEndpoint get() {
    // Each call asks both constructor providers again and returns a new endpoint.
    MicroschemaEndpoint instance =
        new MicroschemaEndpoint(chainProvider.get(), crudHandlerProvider.get());
    // The config API is set only after the constructor returns, so the endpoint constructor cannot
    // rely on it.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(
        instance, localConfigApiProvider.get());
    return instance;
  }

  public static MicroschemaEndpoint_Factory create(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<MicroschemaCrudHandler> crudHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    return new MicroschemaEndpoint_Factory(chainProvider, crudHandlerProvider, localConfigApiProvider);
  }

  /**
   * Skips member injection, so this method leaves the returned endpoint's LocalConfigApi unset.
   */
  public static MicroschemaEndpoint newInstance(MeshAuthChainImpl chain, MicroschemaCrudHandler crudHandler) {
    return new MicroschemaEndpoint(chain, crudHandler);
  }
}
