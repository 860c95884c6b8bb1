/*
 * Injects the local config API and database into an existing TagFamilyEndpoint, the same two steps
 * TagFamilyEndpoint_Factory.get() performs after construction. The four constructor dependencies
 * are outside its reach.
 */
package com.elbedor.mesh.core.endpoint.tagfamily;

import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TagFamilyEndpoint_MembersInjector
    implements MembersInjector<TagFamilyEndpoint> {
  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<Database> dbProvider;

  public TagFamilyEndpoint_MembersInjector(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  /**
   * Static counterpart of the constructor, returning the injector as its MembersInjector interface
   * type.
   */
  public static MembersInjector<TagFamilyEndpoint> create(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new TagFamilyEndpoint_MembersInjector(localConfigApiProvider, dbProvider);
  }

  @Override
  public void injectMembers(TagFamilyEndpoint instance) {
    // Both providers are queried on every call; nothing is cached between calls.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
  }
}
