/*
 * Builds UtilityEndpoint objects through Dagger's Factory contract in two steps. get takes an auth
 * chain and a UtilityHandler from their providers and passes them to the constructor through
 * newInstance. It then sets LocalConfigApi by member injection, so the endpoint is complete only
 * once get returns.
 */
package com.elbedor.mesh.core.endpoint.utility;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UtilityEndpoint_Factory implements Factory<UtilityEndpoint> {
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<UtilityHandler> utilityHandlerProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  public UtilityEndpoint_Factory(Provider<MeshAuthChainImpl> chainProvider,
      Provider<UtilityHandler> utilityHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    this.chainProvider = chainProvider;
    this.utilityHandlerProvider = utilityHandlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
  }

  @Override
  public UtilityEndpoint get() {
    // Each call to get asks both providers again and constructs a fresh endpoint; whether the
    // chain or handler objects are shared between endpoints depends on how those providers are
    // scoped.
    UtilityEndpoint instance = newInstance(chainProvider.get(), utilityHandlerProvider.get());
    // The field is set only after the constructor has finished, so the UtilityEndpoint constructor
    // runs before localConfigApi is injected.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    return instance;
  }

  public static UtilityEndpoint_Factory create(Provider<MeshAuthChainImpl> chainProvider,
      Provider<UtilityHandler> utilityHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    return new UtilityEndpoint_Factory(chainProvider, utilityHandlerProvider, localConfigApiProvider);
  }

  // Performs only the constructor call; the LocalConfigApi injection happens separately in get, so
  // an object built here alone has not had it.
  public static UtilityEndpoint newInstance(MeshAuthChainImpl chain,
      UtilityHandler utilityHandler) {
    return new UtilityEndpoint(chain, utilityHandler);
  }
}
