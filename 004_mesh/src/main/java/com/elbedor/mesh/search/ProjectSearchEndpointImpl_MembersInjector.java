/*
 * Injects only the LocalConfigApi and Database fields that ProjectSearchEndpointImpl inherits from
 * AbstractInternalEndpoint, using that class's static setters. Its search handlers, database and
 * bootstrap dependencies are constructor arguments, so they are not touched here.
 */
package com.elbedor.mesh.search;

import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProjectSearchEndpointImpl_MembersInjector implements 
    MembersInjector<ProjectSearchEndpointImpl> {
  private final Provider<LocalConfigApi> localConfigApiProvider;
  private final Provider<Database> dbProvider;

  public ProjectSearchEndpointImpl_MembersInjector(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<ProjectSearchEndpointImpl> create(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new ProjectSearchEndpointImpl_MembersInjector(localConfigApiProvider, dbProvider);
  }

  @Override
  public void injectMembers(ProjectSearchEndpointImpl instance) {
    // Uses the same order as ProjectSearchEndpointImpl_Factory.get(), localConfigApi first and
    // then db, and queries each provider once per call.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(
        instance, this.localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, this.dbProvider.get());
  }
}
