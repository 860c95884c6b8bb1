/*
 * Supplies MeshAuthChainImpl instances to Dagger. The constructor stores four providers, and get()
 * asks each one for a value and passes the values to newInstance, which calls the
 * MeshAuthChainImpl constructor. create and the public constructor build the same factory. No
 * state is kept beyond the providers, so get() builds a new MeshAuthChainImpl on every call.
 */
package com.elbedor.mesh.auth;

import com.elbedor.mesh.auth.handler.MeshAnonymousAuthHandler;
import com.elbedor.mesh.auth.handler.MeshJWTAuthHandler;
import com.elbedor.mesh.etc.config.MeshOptions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MeshAuthChainImpl_Factory implements Factory<MeshAuthChainImpl> {
  private final Provider<MeshOAuthService> oauthServiceProvider;

  private final Provider<MeshJWTAuthHandler> jwtAuthHandlerProvider;

  private final Provider<MeshAnonymousAuthHandler> anonHandlerProvider;

  private final Provider<MeshOptions> optionsProvider;

  public MeshAuthChainImpl_Factory(Provider<MeshOAuthService> oauthServiceProvider,
      Provider<MeshJWTAuthHandler> jwtAuthHandlerProvider,
      Provider<MeshAnonymousAuthHandler> anonHandlerProvider,
      Provider<MeshOptions> optionsProvider) {
    this.oauthServiceProvider = oauthServiceProvider;
    this.jwtAuthHandlerProvider = jwtAuthHandlerProvider;
    this.anonHandlerProvider = anonHandlerProvider;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public MeshAuthChainImpl get() {
    // Java evaluates arguments left to right, so the providers are queried in this order: OAuth
    // service, JWT handler, anonymous handler, then options. The argument order must match the
    // constructor's parameter order.
    return newInstance(oauthServiceProvider.get(), jwtAuthHandlerProvider.get(), anonHandlerProvider.get(), optionsProvider.get());
  }

  public static MeshAuthChainImpl_Factory create(Provider<MeshOAuthService> oauthServiceProvider,
      Provider<MeshJWTAuthHandler> jwtAuthHandlerProvider,
      Provider<MeshAnonymousAuthHandler> anonHandlerProvider,
      Provider<MeshOptions> optionsProvider) {
    return new MeshAuthChainImpl_Factory(oauthServiceProvider, jwtAuthHandlerProvider, anonHandlerProvider, optionsProvider);
  }

  /**
   * Takes already resolved dependencies, so a caller that holds the objects themselves can build
   * the chain without any provider.
   */
  public static MeshAuthChainImpl newInstance(MeshOAuthService oauthService,
      MeshJWTAuthHandler jwtAuthHandler, MeshAnonymousAuthHandler anonHandler,
      MeshOptions options) {
    return new MeshAuthChainImpl(oauthService, jwtAuthHandler, anonHandler, options);
  }
}
