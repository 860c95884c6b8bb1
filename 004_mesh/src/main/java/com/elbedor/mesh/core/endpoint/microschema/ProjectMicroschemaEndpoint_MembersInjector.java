/*
 * Passes LocalConfigApi and Database to an existing ProjectMicroschemaEndpoint through the static
 * helpers of AbstractInternalEndpoint_MembersInjector. This matches the second step of
 * ProjectMicroschemaEndpoint_Factory.get().
 */
package com.elbedor.mesh.core.endpoint.microschema;

import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProjectMicroschemaEndpoint_MembersInjector implements MembersInjector<ProjectMicroschemaEndpoint> {
  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<Database> dbProvider;

  /**
   * Keeps providers rather than values, so each injectMembers call fetches both again from them.
   */
  public ProjectMicroschemaEndpoint_MembersInjector(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<ProjectMicroschemaEndpoint> create(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new ProjectMicroschemaEndpoint_MembersInjector(localConfigApiProvider, dbProvider);
  }

  @Override
  public void injectMembers(ProjectMicroschemaEndpoint instance) {
    // The endpoint's constructor is not called here. Only the two values are supplied,
    // LocalConfigApi before Database.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
  }
}
