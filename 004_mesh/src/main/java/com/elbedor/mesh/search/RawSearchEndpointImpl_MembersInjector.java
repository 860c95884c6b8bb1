/*
 * Fills the injectable fields of an already constructed RawSearchEndpointImpl from a fixed set of
 * twelve providers. A caller builds the injector once, through the constructor or create, and then
 * calls injectMembers on each endpoint instance. That call pulls one value from every provider and
 * hands it to a static setter. The local config API and the database go through
 * AbstractInternalEndpoint_MembersInjector, and the ten handlers from admin to microschema go
 * through the static inject methods here. Those methods are public and static, so code that
 * already holds a handler can set one field without an injector instance.
 */
package com.elbedor.mesh.search;

import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;
import com.elbedor.mesh.search.index.AdminIndexHandler;
import com.elbedor.mesh.search.index.group.GroupSearchHandler;
import com.elbedor.mesh.search.index.microschema.MicroschemaSearchHandler;
import com.elbedor.mesh.search.index.node.NodeSearchHandler;
import com.elbedor.mesh.search.index.project.ProjectSearchHandler;
import com.elbedor.mesh.search.index.role.RoleSearchHandler;
import com.elbedor.mesh.search.index.schema.SchemaSearchHandler;
import com.elbedor.mesh.search.index.tag.TagSearchHandler;
import com.elbedor.mesh.search.index.tagfamily.TagFamilySearchHandler;
import com.elbedor.mesh.search.index.user.UserSearchHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Providers are kept rather than values, so each injectMembers call asks them afresh; whether
 * repeated calls yield the same object depends on how each binding is provided.
 */
public final class RawSearchEndpointImpl_MembersInjector implements MembersInjector<RawSearchEndpointImpl> {
  /**
   * Feeds the base endpoint setter in AbstractInternalEndpoint_MembersInjector rather than any
   * setter in this class; dbProvider is used the same way.
   */
  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<Database> dbProvider;

  private final Provider<AdminIndexHandler> adminHandlerProvider;

  private final Provider<UserSearchHandler> userSearchHandlerProvider;

  private final Provider<GroupSearchHandler> groupSearchHandlerProvider;

  private final Provider<RoleSearchHandler> roleSearchHandlerProvider;

  private final Provider<NodeSearchHandler> nodeSearchHandlerProvider;

  private final Provider<TagSearchHandler> tagSearchHandlerProvider;

  private final Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider;

  private final Provider<ProjectSearchHandler> projectSearchHandlerProvider;

  private final Provider<SchemaSearchHandler> schemaContainerSearchHandlerProvider;

  private final Provider<MicroschemaSearchHandler> microschemaContainerSearchHandlerProvider;

  /**
   * Only stores the providers and calls no get(), so nothing is resolved here; a null provider is
   * accepted and only fails with a NullPointerException when injectMembers calls get() on it.
   */
  public RawSearchEndpointImpl_MembersInjector(
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<Database> dbProvider,
      Provider<AdminIndexHandler> adminHandlerProvider,
      Provider<UserSearchHandler> userSearchHandlerProvider,
      Provider<GroupSearchHandler> groupSearchHandlerProvider,
      Provider<RoleSearchHandler> roleSearchHandlerProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerProvider,
      Provider<TagSearchHandler> tagSearchHandlerProvider,
      Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider,
      Provider<ProjectSearchHandler> projectSearchHandlerProvider,
      Provider<SchemaSearchHandler> schemaContainerSearchHandlerProvider,
      Provider<MicroschemaSearchHandler> microschemaContainerSearchHandlerProvider) {
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
    this.adminHandlerProvider = adminHandlerProvider;
    this.userSearchHandlerProvider = userSearchHandlerProvider;
    this.groupSearchHandlerProvider = groupSearchHandlerProvider;
    this.roleSearchHandlerProvider = roleSearchHandlerProvider;
    this.nodeSearchHandlerProvider = nodeSearchHandlerProvider;
    this.tagSearchHandlerProvider = tagSearchHandlerProvider;
    this.tagFamilySearchHandlerProvider = tagFamilySearchHandlerProvider;
    this.projectSearchHandlerProvider = projectSearchHandlerProvider;
    this.schemaContainerSearchHandlerProvider = schemaContainerSearchHandlerProvider;
    this.microschemaContainerSearchHandlerProvider = microschemaContainerSearchHandlerProvider;
  }

  /**
   * Returns the same injector the constructor builds, typed as the MembersInjector interface so
   * callers depend only on injectMembers.
   */
  public static MembersInjector<RawSearchEndpointImpl> create(
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<Database> dbProvider,
      Provider<AdminIndexHandler> adminHandlerProvider,
      Provider<UserSearchHandler> userSearchHandlerProvider,
      Provider<GroupSearchHandler> groupSearchHandlerProvider,
      Provider<RoleSearchHandler> roleSearchHandlerProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerProvider,
      Provider<TagSearchHandler> tagSearchHandlerProvider,
      Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider,
      Provider<ProjectSearchHandler> projectSearchHandlerProvider,
      Provider<SchemaSearchHandler> schemaContainerSearchHandlerProvider,
      Provider<MicroschemaSearchHandler> microschemaContainerSearchHandlerProvider) {
    return new RawSearchEndpointImpl_MembersInjector(localConfigApiProvider, dbProvider, adminHandlerProvider, userSearchHandlerProvider, groupSearchHandlerProvider, roleSearchHandlerProvider, nodeSearchHandlerProvider, tagSearchHandlerProvider, tagFamilySearchHandlerProvider, projectSearchHandlerProvider, schemaContainerSearchHandlerProvider, microschemaContainerSearchHandlerProvider);
  }

  @Override
  public void injectMembers(RawSearchEndpointImpl instance) {
    // The two base-level fields are written by the helper belonging to AbstractInternalEndpoint,
    // not by direct assignment in this class.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
    injectAdminHandler(instance, adminHandlerProvider.get());
    injectUserSearchHandler(instance, userSearchHandlerProvider.get());
    injectGroupSearchHandler(instance, groupSearchHandlerProvider.get());
    injectRoleSearchHandler(instance, roleSearchHandlerProvider.get());
    injectNodeSearchHandler(instance, nodeSearchHandlerProvider.get());
    injectTagSearchHandler(instance, tagSearchHandlerProvider.get());
    injectTagFamilySearchHandler(instance, tagFamilySearchHandlerProvider.get());
    injectProjectSearchHandler(instance, projectSearchHandlerProvider.get());
    injectSchemaContainerSearchHandler(instance, schemaContainerSearchHandlerProvider.get());
    injectMicroschemaContainerSearchHandler(instance, microschemaContainerSearchHandlerProvider.get());
  }

  /**
   * Writes the field directly, so the field in RawSearchEndpointImpl cannot be private to that
   * class; a null argument is stored as is, with no check.
   */
  public static void injectAdminHandler(RawSearchEndpointImpl instance, AdminIndexHandler adminHandler) {
    instance.adminHandler = adminHandler;
  }

  public static void injectUserSearchHandler(RawSearchEndpointImpl instance,
      UserSearchHandler userSearchHandler) {
    instance.userSearchHandler = userSearchHandler;
  }

  public static void injectGroupSearchHandler(RawSearchEndpointImpl instance,
      GroupSearchHandler groupSearchHandler) {
    instance.groupSearchHandler = groupSearchHandler;
  }

  public static void injectRoleSearchHandler(RawSearchEndpointImpl instance,
      RoleSearchHandler roleSearchHandler) {
    instance.roleSearchHandler = roleSearchHandler;
  }

  public static void injectNodeSearchHandler(RawSearchEndpointImpl instance,
      NodeSearchHandler nodeSearchHandler) {
    instance.nodeSearchHandler = nodeSearchHandler;
  }

  public static void injectTagSearchHandler(RawSearchEndpointImpl instance,
      TagSearchHandler tagSearchHandler) {
    instance.tagSearchHandler = tagSearchHandler;
  }

  public static void injectTagFamilySearchHandler(RawSearchEndpointImpl instance,
      TagFamilySearchHandler tagFamilySearchHandler) {
    instance.tagFamilySearchHandler = tagFamilySearchHandler;
  }

  public static void injectProjectSearchHandler(RawSearchEndpointImpl instance,
      ProjectSearchHandler projectSearchHandler) {
    instance.projectSearchHandler = projectSearchHandler;
  }

  public static void injectSchemaContainerSearchHandler(RawSearchEndpointImpl instance,
      SchemaSearchHandler schemaContainerSearchHandler) {
    instance.schemaContainerSearchHandler = schemaContainerSearchHandler;
  }

  /**
   * Last of the handler setters; like the others it overwrites whatever the field already holds,
   * so running injectMembers twice on one instance replaces every handler with a fresh provider
   * value.
   */
  public static void injectMicroschemaContainerSearchHandler(RawSearchEndpointImpl instance,
      MicroschemaSearchHandler microschemaContainerSearchHandler) {
    instance.microschemaContainerSearchHandler = microschemaContainerSearchHandler;
  }
}
