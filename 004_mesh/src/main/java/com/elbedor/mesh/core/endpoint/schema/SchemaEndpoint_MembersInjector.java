/*
 * Sets the local config API and database on a SchemaEndpoint built elsewhere, delegating to the
 * same AbstractInternalEndpoint_MembersInjector helpers that SchemaEndpoint_Factory.get() calls
 * after construction.
 */
package com.elbedor.mesh.core.endpoint.schema;

import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SchemaEndpoint_MembersInjector
    implements MembersInjector<SchemaEndpoint> {
  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<Database> dbProvider;

  /**
   * The providers are stored, not called, so building the injector resolves nothing.
   */
  public SchemaEndpoint_MembersInjector(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<SchemaEndpoint> create(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new SchemaEndpoint_MembersInjector(localConfigApiProvider, dbProvider);
  }

  @Override
  public void injectMembers(SchemaEndpoint instance) {
    // The chain, CRUD handler and SchemaLock are not touched here; they can only arrive through
    // the constructor.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
  }
}
