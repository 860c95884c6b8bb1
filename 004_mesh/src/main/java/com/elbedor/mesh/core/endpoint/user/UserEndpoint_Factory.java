/*
 * Builds UserEndpoint instances for Dagger in two stages. get() first constructs the endpoint from
 * the auth chain, the CRUD handler and the token auth handler. It then sets the LocalConfigApi and
 * Database members the endpoint inherits, through AbstractInternalEndpoint_MembersInjector. The
 * five providers are stored once and queried again on every get(), so each call returns a new
 * endpoint.
 */
package com.elbedor.mesh.core.endpoint.user;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserEndpoint_Factory implements Factory<UserEndpoint> {

  /**
   * The first three providers feed the constructor and the last two feed member injection. Each
   * one is asked once per get() call.
   */
  private final Provider<MeshAuthChainImpl> chainProvider;
  private final Provider<UserCrudHandler> userCrudHandlerProvider;
  private final Provider<UserTokenAuthHandler> userTokenHandlerProvider;
  private final Provider<LocalConfigApi> localConfigApiProvider;
  private final Provider<Database> dbProvider;

  public UserEndpoint_Factory(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<UserCrudHandler> userCrudHandlerProvider,
      Provider<UserTokenAuthHandler> userTokenHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<Database> dbProvider) {
    this.chainProvider = chainProvider;
    this.userCrudHandlerProvider = userCrudHandlerProvider;
    this.userTokenHandlerProvider = userTokenHandlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public UserEndpoint get() {
    // Java evaluates the three provider calls left to right before the constructor runs. If any
    // provider throws, no endpoint is built.
    UserEndpoint instance =
        newInstance(
            chainProvider.get(), userCrudHandlerProvider.get(), userTokenHandlerProvider.get());
    // Member injection has to come after construction, because it writes into the finished
    // instance.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(
        instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
    return instance;
  }

  public static UserEndpoint_Factory create(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<UserCrudHandler> userCrudHandlerProvider,
      Provider<UserTokenAuthHandler> userTokenHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<Database> dbProvider) {
    return new UserEndpoint_Factory(
        chainProvider,
        userCrudHandlerProvider,
        userTokenHandlerProvider,
        localConfigApiProvider,
        dbProvider);
  }

  /**
   * Builds the endpoint from concrete values only. A caller using this method directly gets no
   * LocalConfigApi or Database injection from it.
   */
  public static UserEndpoint newInstance(
      MeshAuthChainImpl chain,
      UserCrudHandler userCrudHandler,
      UserTokenAuthHandler userTokenHandler) {
    return new UserEndpoint(chain, userCrudHandler, userTokenHandler);
  }
}
