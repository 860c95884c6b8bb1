package com.elbedor.mesh.core.endpoint.webrootfield;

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
public final class WebRootFieldEndpoint_Factory implements Factory<WebRootFieldEndpoint> {
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<WebRootFieldHandler> handlerProvider;

  // Held apart from the three constructor providers because it feeds a field, not a constructor
  // argument; get reads it only after the endpoint has been built.
  private final Provider<LocalConfigApi> localConfigApiProvider;

  public WebRootFieldEndpoint_Factory(Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider, Provider<WebRootFieldHandler> handlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    this.chainProvider = chainProvider;
    this.bootProvider = bootProvider;
    this.handlerProvider = handlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
  }

  @Override
  public WebRootFieldEndpoint get() {
    // A new endpoint is constructed on every call; a provider that throws here stops get before
    // the LocalConfigApi provider is ever asked.
    WebRootFieldEndpoint instance = newInstance(chainProvider.get(), bootProvider.get(), handlerProvider.get());
    // Must follow construction, since the injector needs an existing instance to set the field on.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    return instance;
  }

  public static WebRootFieldEndpoint_Factory create(Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider, Provider<WebRootFieldHandler> handlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    return new WebRootFieldEndpoint_Factory(chainProvider, bootProvider, handlerProvider, localConfigApiProvider);
  }

  // Calls the constructor only; the LocalConfigApi injection is left to get.
  public static WebRootFieldEndpoint newInstance(MeshAuthChainImpl chain,
      BootstrapInitializer boot, WebRootFieldHandler handler) {
    return new WebRootFieldEndpoint(chain, boot, handler);
  }
}
