/*
 * Builds EventbusEndpoint objects for a Dagger object graph from a Vert.x instance and the auth
 * chain. It then sets the local config API after construction through the members injector of
 * AbstractInternalEndpoint. The three providers are kept as fields and resolved again on every
 * get() call, in the order Vert.x, auth chain, config API.
 */
package com.elbedor.mesh.core.endpoint.eventbus;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import io.vertx.core.Vertx;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EventbusEndpoint_Factory implements Factory<EventbusEndpoint> {
  private final Provider<Vertx> vertxProvider;

  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  public EventbusEndpoint_Factory(Provider<Vertx> vertxProvider,
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    this.vertxProvider = vertxProvider;
    this.chainProvider = chainProvider;
    this.localConfigApiProvider = localConfigApiProvider;
  }

  @Override
  public EventbusEndpoint get() {
    EventbusEndpoint instance = newInstance(vertxProvider.get(), chainProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    return instance;
  }

  public static EventbusEndpoint_Factory create(Provider<Vertx> vertxProvider,
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    return new EventbusEndpoint_Factory(vertxProvider, chainProvider, localConfigApiProvider);
  }

  // Takes only the constructor arguments. The config API injection in get() is a separate step
  // that callers of this method must perform themselves.
  public static EventbusEndpoint newInstance(Vertx vertx, MeshAuthChainImpl chain) {
    return new EventbusEndpoint(vertx, chain);
  }
}
