/*
 * Injects the LocalConfigApi and Database members into an existing UtilityEndpoint. It reuses the
 * same AbstractInternalEndpoint_MembersInjector helpers that UtilityEndpoint_Factory.get() calls.
 */
package com.elbedor.mesh.core.endpoint.utility;

import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UtilityEndpoint_MembersInjector implements MembersInjector<UtilityEndpoint> {

  private final Provider<LocalConfigApi> localConfigApiProvider;
  private final Provider<Database> dbProvider;

  public UtilityEndpoint_MembersInjector(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<UtilityEndpoint> create(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new UtilityEndpoint_MembersInjector(localConfigApiProvider, dbProvider);
  }

  @Override
  public void injectMembers(UtilityEndpoint instance) {
    // Each call fetches fresh values from both providers. The endpoint's auth chain and
    // UtilityHandler are not touched, so this step cannot replace constructor arguments.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(
        instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
  }
}
