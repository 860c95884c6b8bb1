/*
 * Supplies an existing NavRootEndpoint with its LocalConfigApi and Database through the two static
 * helpers of AbstractInternalEndpoint_MembersInjector. These are the same calls
 * NavRootEndpoint_Factory.get() makes once it has built the endpoint.
 */
package com.elbedor.mesh.core.endpoint.navroot;

import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavRootEndpoint_MembersInjector implements MembersInjector<NavRootEndpoint> {
  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<Database> dbProvider;

  public NavRootEndpoint_MembersInjector(Provider<LocalConfigApi> localConfigApiProvider,
      Provider<Database> dbProvider) {
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  /**
   * Static entry point that wraps the two providers; no provider is called until injectMembers
   * runs.
   */
  public static MembersInjector<NavRootEndpoint> create(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new NavRootEndpoint_MembersInjector(localConfigApiProvider, dbProvider);
  }

  @Override
  public void injectMembers(NavRootEndpoint instance) {
    // Both providers are asked again on every call, LocalConfigApi first.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
  }
}
