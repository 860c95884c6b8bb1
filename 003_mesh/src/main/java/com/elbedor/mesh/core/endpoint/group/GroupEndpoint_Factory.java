/*
 * Builds GroupEndpoint objects for a Dagger object graph. get() takes the auth chain and a group
 * CRUD handler from their providers and constructs the endpoint through newInstance. It then sets
 * the local config API via the members injector of AbstractInternalEndpoint, so within one call
 * construction always comes before that injection.
 */
package com.elbedor.mesh.core.endpoint.group;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GroupEndpoint_Factory implements Factory<GroupEndpoint> {
  private final Provider<MeshAuthChainImpl> chainProvider;

  // Resolved on every get() call, so two endpoints share a handler only if the binding behind this
  // provider is scoped.
  private final Provider<GroupCrudHandler> crudHandlerProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  public GroupEndpoint_Factory(Provider<MeshAuthChainImpl> chainProvider,
      Provider<GroupCrudHandler> crudHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    this.chainProvider = chainProvider;
    this.crudHandlerProvider = crudHandlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
  }

  @Override
  public GroupEndpoint get() {
    GroupEndpoint instance = newInstance(chainProvider.get(), crudHandlerProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    return instance;
  }

  public static GroupEndpoint_Factory create(Provider<MeshAuthChainImpl> chainProvider,
      Provider<GroupCrudHandler> crudHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    return new GroupEndpoint_Factory(chainProvider, crudHandlerProvider, localConfigApiProvider);
  }

  // No config API injection happens here; only get() performs it.
  public static GroupEndpoint newInstance(MeshAuthChainImpl chain, GroupCrudHandler crudHandler) {
    return new GroupEndpoint(chain, crudHandler);
  }
}
