/*
 * Builds NavRootEndpoint objects for Dagger in two steps. The auth chain, BootstrapInitializer and
 * NavRootHandler are fetched from their providers and passed to the constructor. Then the
 * LocalConfigApi and Database are passed to the static AbstractInternalEndpoint_MembersInjector
 * helpers. Each get() call asks each of the five providers once, so whether endpoints share those
 * objects depends on the providers.
 */
package com.elbedor.mesh.core.endpoint.navroot;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavRootEndpoint_Factory implements Factory<NavRootEndpoint> {
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<NavRootHandler> handlerProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<Database> dbProvider;

  public NavRootEndpoint_Factory(Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider, Provider<NavRootHandler> handlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    this.chainProvider = chainProvider;
    this.bootProvider = bootProvider;
    this.handlerProvider = handlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public NavRootEndpoint get() {
    // Argument order follows the constructor: chain, boot, handler. If one of these providers
    // throws, no endpoint is returned and the LocalConfigApi and Database providers are never
    // asked.
    NavRootEndpoint instance = newInstance(chainProvider.get(), bootProvider.get(), handlerProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
    return instance;
  }

  public static NavRootEndpoint_Factory create(Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider, Provider<NavRootHandler> handlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new NavRootEndpoint_Factory(chainProvider, bootProvider, handlerProvider, localConfigApiProvider, dbProvider);
  }

  /**
   * Performs only the constructor step; the helper calls made by get() are left out.
   */
  public static NavRootEndpoint newInstance(MeshAuthChainImpl chain, BootstrapInitializer boot,
      NavRootHandler handler) {
    return new NavRootEndpoint(chain, boot, handler);
  }
}
