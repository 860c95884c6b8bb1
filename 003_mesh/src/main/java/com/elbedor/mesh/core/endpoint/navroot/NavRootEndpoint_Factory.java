/*
 * Supplies NavRootEndpoint objects to Dagger by combining four providers. Three feed the
 * constructor, and the fourth, the LocalConfigApi, is applied by the shared members injector once
 * the endpoint exists. Because the factory keeps providers rather than values, every get() asks
 * them afresh.
 */
package com.elbedor.mesh.core.endpoint.navroot;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory, so the object graph calls get() whenever it needs a
 * NavRootEndpoint.
 */
public final class NavRootEndpoint_Factory implements Factory<NavRootEndpoint> {
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<NavRootHandler> handlerProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  public NavRootEndpoint_Factory(Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider, Provider<NavRootHandler> handlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    this.chainProvider = chainProvider;
    this.bootProvider = bootProvider;
    this.handlerProvider = handlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
  }

  @Override
  public NavRootEndpoint get() {
    // Every get() makes four provider calls, three here and one for the config API below, and
    // returns a new endpoint.
    NavRootEndpoint instance =
        new NavRootEndpoint(chainProvider.get(), bootProvider.get(), handlerProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(
        instance, localConfigApiProvider.get());
    return instance;
  }

  public static NavRootEndpoint_Factory create(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<NavRootHandler> handlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    return new NavRootEndpoint_Factory(chainProvider, bootProvider, handlerProvider, localConfigApiProvider);
  }

  /**
   * Unlike get(), this builds the endpoint from plain values and does not set LocalConfigApi.
   */
  public static NavRootEndpoint newInstance(MeshAuthChainImpl chain, BootstrapInitializer boot, NavRootHandler handler) {
    return new NavRootEndpoint(chain, boot, handler);
  }
}
