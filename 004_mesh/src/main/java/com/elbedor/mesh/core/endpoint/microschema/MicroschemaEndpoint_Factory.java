/*
 * Builds MicroschemaEndpoint objects in two steps. The auth chain and MicroschemaCrudHandler go
 * into the constructor, then the LocalConfigApi and Database are handed to the static helpers of
 * AbstractInternalEndpoint_MembersInjector. Each get() call asks all four providers once.
 */
package com.elbedor.mesh.core.endpoint.microschema;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MicroschemaEndpoint_Factory implements Factory<MicroschemaEndpoint> {
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<MicroschemaCrudHandler> crudHandlerProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<Database> dbProvider;

  public MicroschemaEndpoint_Factory(Provider<MeshAuthChainImpl> chainProvider,
      Provider<MicroschemaCrudHandler> crudHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    this.chainProvider = chainProvider;
    this.crudHandlerProvider = crudHandlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public MicroschemaEndpoint get() {
    // The endpoint must exist before the two later values can be passed in, so anything its
    // constructor runs sees neither of them.
    MicroschemaEndpoint instance = newInstance(chainProvider.get(), crudHandlerProvider.get());
    // Makes the same two calls, in the same order, as
    // MicroschemaEndpoint_MembersInjector.injectMembers: LocalConfigApi first, then Database.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
    return instance;
  }

  public static MicroschemaEndpoint_Factory create(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<MicroschemaCrudHandler> crudHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new MicroschemaEndpoint_Factory(chainProvider, crudHandlerProvider, localConfigApiProvider, dbProvider);
  }

  /**
   * Takes only the two constructor values and does not make the two helper calls that get() adds
   * after it.
   */
  public static MicroschemaEndpoint newInstance(MeshAuthChainImpl chain,
      MicroschemaCrudHandler crudHandler) {
    return new MicroschemaEndpoint(chain, crudHandler);
  }
}
