/*
 * Sets the LocalConfigApi and Database members on a WebRootEndpoint built elsewhere, for example
 * one made through WebRootEndpoint_Factory.newInstance, which injects neither.
 */
package com.elbedor.mesh.core.endpoint.webroot;

import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebRootEndpoint_MembersInjector implements MembersInjector<WebRootEndpoint> {

  private final Provider<LocalConfigApi> localConfigApiProvider;
  private final Provider<Database> dbProvider;

  public WebRootEndpoint_MembersInjector(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<WebRootEndpoint> create(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new WebRootEndpoint_MembersInjector(localConfigApiProvider, dbProvider);
  }

  @Override
  public void injectMembers(WebRootEndpoint instance) {
    // Mirrors the injection steps in WebRootEndpoint_Factory.get(): LocalConfigApi first, then
    // Database. Each value is fetched from its provider on every call.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(
        instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
  }
}
