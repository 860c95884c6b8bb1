/*
 * Creates WebRootEndpoint instances in two stages. The auth chain, BootstrapInitializer and
 * WebRootHandler go into the constructor. The inherited LocalConfigApi and Database members are
 * then injected through AbstractInternalEndpoint_MembersInjector. The providers are stored once
 * and queried on every get(), which returns a new endpoint each time.
 */
package com.elbedor.mesh.core.endpoint.webroot;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebRootEndpoint_Factory implements Factory<WebRootEndpoint> {

  private final Provider<MeshAuthChainImpl> chainProvider;
  private final Provider<BootstrapInitializer> bootProvider;
  private final Provider<WebRootHandler> handlerProvider;
  private final Provider<LocalConfigApi> localConfigApiProvider;
  private final Provider<Database> dbProvider;

  public WebRootEndpoint_Factory(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<WebRootHandler> handlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<Database> dbProvider) {
    this.chainProvider = chainProvider;
    this.bootProvider = bootProvider;
    this.handlerProvider = handlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public WebRootEndpoint get() {
    WebRootEndpoint instance =
        newInstance(chainProvider.get(), bootProvider.get(), handlerProvider.get());
    // The endpoint is complete only after both inject calls. Code that calls newInstance directly
    // must perform these injections itself or use WebRootEndpoint_MembersInjector.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(
        instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
    return instance;
  }

  public static WebRootEndpoint_Factory create(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<WebRootHandler> handlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<Database> dbProvider) {
    return new WebRootEndpoint_Factory(
        chainProvider, bootProvider, handlerProvider, localConfigApiProvider, dbProvider);
  }

  /**
   * Builds the endpoint from ready-made values without touching any provider. The two inherited
   * members are not set here.
   */
  public static WebRootEndpoint newInstance(
      MeshAuthChainImpl chain, BootstrapInitializer boot, WebRootHandler handler) {
    return new WebRootEndpoint(chain, boot, handler);
  }
}
