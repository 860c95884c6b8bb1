/*
 * Fills the injectable fields of an existing ProjectRawSearchEndpointImpl. It first sets the
 * LocalConfigApi and Database fields inherited from AbstractInternalEndpoint through that class's
 * static setters, then the node, tag and tag family search handlers.
 * ProjectRawSearchEndpointImpl_Factory calls the same three static setters after construction, so
 * both paths assign the same fields in the same order.
 */
package com.elbedor.mesh.search;

import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;
import com.elbedor.mesh.search.index.node.NodeSearchHandler;
import com.elbedor.mesh.search.index.tag.TagSearchHandler;
import com.elbedor.mesh.search.index.tagfamily.TagFamilySearchHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProjectRawSearchEndpointImpl_MembersInjector implements 
    MembersInjector<ProjectRawSearchEndpointImpl> {
  private final Provider<LocalConfigApi> localConfigApiProvider;
  private final Provider<Database> dbProvider;
  private final Provider<NodeSearchHandler> nodeSearchHandlerProvider;
  private final Provider<TagSearchHandler> tagSearchHandlerProvider;
  private final Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider;

  /**
   * Stores the five providers without querying them; values are fetched only when injectMembers
   * runs.
   */
  public ProjectRawSearchEndpointImpl_MembersInjector(
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<Database> dbProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerProvider,
      Provider<TagSearchHandler> tagSearchHandlerProvider,
      Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider) { 
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
    this.nodeSearchHandlerProvider = nodeSearchHandlerProvider;
    this.tagSearchHandlerProvider = tagSearchHandlerProvider;
    this.tagFamilySearchHandlerProvider = tagFamilySearchHandlerProvider;
  }

  public static MembersInjector<ProjectRawSearchEndpointImpl> create(
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerProvider,
      Provider<TagSearchHandler> tagSearchHandlerProvider,
      Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider) {  
    return new ProjectRawSearchEndpointImpl_MembersInjector(localConfigApiProvider, dbProvider,
        nodeSearchHandlerProvider, tagSearchHandlerProvider, tagFamilySearchHandlerProvider);
  }

  /**
   * Each call queries all five providers once, base fields first and then the node, tag and tag
   * family handlers, and replaces whatever values those fields already held.
   */
  @Override
  public void injectMembers(ProjectRawSearchEndpointImpl instance) {
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(
        instance, this.localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, this.dbProvider.get());
    injectNodeSearchHandler(instance, nodeSearchHandlerProvider.get());
    injectTagSearchHandler(instance, tagSearchHandlerProvider.get());
    injectTagFamilySearchHandler(instance, tagFamilySearchHandlerProvider.get());
  }

  /**
   * The static setters assign the field directly with no check, so whatever the caller passes,
   * null included, is stored as is.
   */
  public static void injectNodeSearchHandler(
      ProjectRawSearchEndpointImpl instance, NodeSearchHandler nodeSearchHandler) {
    instance.nodeSearchHandler = nodeSearchHandler;
  }

  public static void injectTagSearchHandler(
      ProjectRawSearchEndpointImpl instance, TagSearchHandler tagSearchHandler) {
    instance.tagSearchHandler = tagSearchHandler;
  }

  /**
   * Shared by injectMembers and by the factory's get(), which calls it right after constructing
   * the instance.
   */
  public static void injectTagFamilySearchHandler(ProjectRawSearchEndpointImpl instance, 
      TagFamilySearchHandler tagFamilySearchHandler) {
    instance.tagFamilySearchHandler = tagFamilySearchHandler;
  }
}
