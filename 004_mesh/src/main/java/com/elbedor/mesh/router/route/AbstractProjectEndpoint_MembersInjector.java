/*
 * Injects an AbstractProjectEndpoint, which has no injected fields of its own. It fills only the
 * LocalConfigApi and Database fields it inherits from AbstractInternalEndpoint.
 */
package com.elbedor.mesh.router.route;

import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractProjectEndpoint_MembersInjector implements
    MembersInjector<AbstractProjectEndpoint> {
  private final Provider<LocalConfigApi> localConfigApiProvider;
  private final Provider<Database> dbProvider;

  public AbstractProjectEndpoint_MembersInjector(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<AbstractProjectEndpoint> create(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new AbstractProjectEndpoint_MembersInjector(localConfigApiProvider, dbProvider);
  }

  @Override
  public void injectMembers(AbstractProjectEndpoint instance) {
    // Delegates to the base class's static setters instead of assigning the fields here, so both
    // injectors set these fields the same way and in the same order, localConfigApi first.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(
        instance, this.localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, this.dbProvider.get());
  }
}
