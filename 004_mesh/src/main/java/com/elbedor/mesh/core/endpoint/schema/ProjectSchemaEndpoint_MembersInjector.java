/*
 * Fills the local config API and database into a ProjectSchemaEndpoint that already exists, using
 * the same two helpers the factory calls after construction; it never constructs the endpoint or
 * supplies its constructor dependencies.
 */
package com.elbedor.mesh.core.endpoint.schema;

import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProjectSchemaEndpoint_MembersInjector
    implements MembersInjector<ProjectSchemaEndpoint> {
  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<Database> dbProvider;

  public ProjectSchemaEndpoint_MembersInjector(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<ProjectSchemaEndpoint> create(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new ProjectSchemaEndpoint_MembersInjector(localConfigApiProvider, dbProvider);
  }

  @Override
  public void injectMembers(ProjectSchemaEndpoint instance) {
    // Each call asks both providers again, so injecting the same instance twice passes it values
    // from fresh provider calls.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
  }
}
