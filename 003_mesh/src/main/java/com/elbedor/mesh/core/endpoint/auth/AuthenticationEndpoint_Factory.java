/*
 * Builds AuthenticationEndpoint objects for a Dagger object graph, taking each dependency from its
 * Provider at call time. get() first builds the endpoint through newInstance with the auth chain,
 * the REST handler and the basic-auth login handler. It then sets the local config API through the
 * members injector of AbstractInternalEndpoint, so the endpoint is fully set up only once get()
 * returns. create() wraps the four providers, while newInstance() builds an endpoint from ready
 * values and skips the injection step.
 */
package com.elbedor.mesh.core.endpoint.auth;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.auth.MeshBasicAuthLoginHandler;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthenticationEndpoint_Factory implements Factory<AuthenticationEndpoint> {
  // Providers are stored, not resolved, so each get() call asks them again. Whether that yields a
  // fresh or a shared object depends on how each provider is bound.
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<AuthenticationRestHandler> authRestHandlerProvider;

  private final Provider<MeshBasicAuthLoginHandler> basicAuthHandlerProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  public AuthenticationEndpoint_Factory(Provider<MeshAuthChainImpl> chainProvider,
      Provider<AuthenticationRestHandler> authRestHandlerProvider,
      Provider<MeshBasicAuthLoginHandler> basicAuthHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    this.chainProvider = chainProvider;
    this.authRestHandlerProvider = authRestHandlerProvider;
    this.basicAuthHandlerProvider = basicAuthHandlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
  }

  @Override
  public AuthenticationEndpoint get() {
    AuthenticationEndpoint instance = newInstance(chainProvider.get(), authRestHandlerProvider.get(), basicAuthHandlerProvider.get());
    // The config API is set after construction, so the endpoint constructor cannot rely on it
    // being present.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    return instance;
  }

  public static AuthenticationEndpoint_Factory create(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<AuthenticationRestHandler> authRestHandlerProvider,
      Provider<MeshBasicAuthLoginHandler> basicAuthHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    return new AuthenticationEndpoint_Factory(chainProvider, authRestHandlerProvider, basicAuthHandlerProvider, localConfigApiProvider);
  }

  public static AuthenticationEndpoint newInstance(MeshAuthChainImpl chain,
      AuthenticationRestHandler authRestHandler, MeshBasicAuthLoginHandler basicAuthHandler) {
    return new AuthenticationEndpoint(chain, authRestHandler, basicAuthHandler);
  }
}
