/*
 * Produces UtilityEndpoint instances. get() passes the auth chain and the utility handler to the
 * constructor, then injects the inherited LocalConfigApi and Database members through
 * AbstractInternalEndpoint_MembersInjector. Each get() queries all four providers again and
 * returns a new endpoint.
 */
package com.elbedor.mesh.core.endpoint.utility;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UtilityEndpoint_Factory implements Factory<UtilityEndpoint> {

  /**
   * create() and the constructor take these four providers in the same positional order. Every
   * provider type differs, so swapping two of them fails to compile.
   */
  private final Provider<MeshAuthChainImpl> chainProvider;
  private final Provider<UtilityHandler> utilityHandlerProvider;
  private final Provider<LocalConfigApi> localConfigApiProvider;
  private final Provider<Database> dbProvider;

  public UtilityEndpoint_Factory(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<UtilityHandler> utilityHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<Database> dbProvider) {
    this.chainProvider = chainProvider;
    this.utilityHandlerProvider = utilityHandlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public UtilityEndpoint get() {
    UtilityEndpoint instance = newInstance(chainProvider.get(), utilityHandlerProvider.get());
    // This runs only after newInstance has returned the object, because the injector writes into
    // an existing instance.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(
        instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
    return instance;
  }

  public static UtilityEndpoint_Factory create(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<UtilityHandler> utilityHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<Database> dbProvider) {
    return new UtilityEndpoint_Factory(
        chainProvider, utilityHandlerProvider, localConfigApiProvider, dbProvider);
  }

  /**
   * This endpoint takes only two constructor arguments, compared with three for the user and web
   * root endpoints. The config and database members still arrive only through the injection steps
   * in get().
   */
  public static UtilityEndpoint newInstance(
      MeshAuthChainImpl chain, UtilityHandler utilityHandler) {
    return new UtilityEndpoint(chain, utilityHandler);
  }
}
