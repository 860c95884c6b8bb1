/*
 * Sets the two injected fields of AbstractInternalEndpoint, its LocalConfigApi and its Database.
 * injectMembers takes one value from each provider and passes it to the two static setters.
 * Injectors and factories for subclasses also call these setters directly, so these two
 * assignments are written in one place.
 */
package com.elbedor.mesh.router.route;

import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractInternalEndpoint_MembersInjector implements
    MembersInjector<AbstractInternalEndpoint> {
  private final Provider<LocalConfigApi> localConfigApiProvider;
  private final Provider<Database> dbProvider;

  public AbstractInternalEndpoint_MembersInjector(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<AbstractInternalEndpoint> create(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new AbstractInternalEndpoint_MembersInjector(localConfigApiProvider, dbProvider);
  }

  @Override
  public void injectMembers(AbstractInternalEndpoint instance) {
    // Each call to injectMembers makes a fresh get() on both providers, so an instance receives
    // whatever each provider returns at that moment; localConfigApi is always set before db.
    injectLocalConfigApi(instance, this.localConfigApiProvider.get());
    injectDb(instance, this.dbProvider.get());
  }

  public static void injectLocalConfigApi(
      AbstractInternalEndpoint instance, LocalConfigApi localConfigApi) {
    instance.localConfigApi = localConfigApi;
  }

  public static void injectDb(AbstractInternalEndpoint instance, Database db) {
    instance.db = db;
  }
}
