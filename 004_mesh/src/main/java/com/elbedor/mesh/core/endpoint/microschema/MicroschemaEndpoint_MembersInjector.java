/*
 * Supplies an existing MicroschemaEndpoint with its LocalConfigApi and Database through the same
 * two helper calls that MicroschemaEndpoint_Factory.get() makes after construction. Because it
 * holds providers, each injectMembers call fetches both values from them afresh.
 */
package com.elbedor.mesh.core.endpoint.microschema;

import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MicroschemaEndpoint_MembersInjector implements MembersInjector<MicroschemaEndpoint> {
  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<Database> dbProvider;

  public MicroschemaEndpoint_MembersInjector(Provider<LocalConfigApi> localConfigApiProvider,
      Provider<Database> dbProvider) {
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<MicroschemaEndpoint> create(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new MicroschemaEndpoint_MembersInjector(localConfigApiProvider, dbProvider);
  }

  @Override
  public void injectMembers(MicroschemaEndpoint instance) {
    // Each call asks both providers once, LocalConfigApi first. The endpoint's constructor is not
    // involved, so this step applies to an endpoint built elsewhere.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
  }
}
