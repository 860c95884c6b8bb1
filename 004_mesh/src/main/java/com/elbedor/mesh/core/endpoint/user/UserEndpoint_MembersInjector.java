/*
 * Fills in the LocalConfigApi and Database members of a UserEndpoint that already exists,
 * delegating each to AbstractInternalEndpoint_MembersInjector. The auth chain and handlers
 * supplied through the constructor are left alone.
 */
package com.elbedor.mesh.core.endpoint.user;

import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserEndpoint_MembersInjector implements MembersInjector<UserEndpoint> {

  private final Provider<LocalConfigApi> localConfigApiProvider;
  private final Provider<Database> dbProvider;

  public UserEndpoint_MembersInjector(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<UserEndpoint> create(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new UserEndpoint_MembersInjector(localConfigApiProvider, dbProvider);
  }

  @Override
  public void injectMembers(UserEndpoint instance) {
    // These are the same two steps, in the same order, as in UserEndpoint_Factory.get(). A change
    // to the inherited members has to be made in both places.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(
        instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
  }
}
