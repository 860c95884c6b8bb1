package com.elbedor.mesh.core.endpoint.webroot;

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
public final class WebRootEndpoint_Factory implements Factory<WebRootEndpoint> {
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<WebRootHandler> handlerProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  public WebRootEndpoint_Factory(Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider, Provider<WebRootHandler> handlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    this.chainProvider = chainProvider;
    this.bootProvider = bootProvider;
    this.handlerProvider = handlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
  }

  @Override
  public WebRootEndpoint get() {
    // Providers are asked in the order chain, boot, handler, and the LocalConfigApi provider is
    // consulted only after the object exists.
    WebRootEndpoint instance = newInstance(chainProvider.get(), bootProvider.get(), handlerProvider.get());
    // Uses the same injector call as the other endpoint factories in this package family, so the
    // LocalConfigApi injection is identical for every endpoint built this way.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    return instance;
  }

  public static WebRootEndpoint_Factory create(Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider, Provider<WebRootHandler> handlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    return new WebRootEndpoint_Factory(chainProvider, bootProvider, handlerProvider, localConfigApiProvider);
  }

  // Constructor arguments only; an endpoint built here has not received the LocalConfigApi
  // injection that get adds.
  public static WebRootEndpoint newInstance(MeshAuthChainImpl chain, BootstrapInitializer boot,
      WebRootHandler handler) {
    return new WebRootEndpoint(chain, boot, handler);
  }
}
