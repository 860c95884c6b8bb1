/*
 * Builds RawSearchEndpointImpl instances for Dagger. The constructor takes the auth chain and a
 * node search handler. Then LocalConfigApi is set through the AbstractInternalEndpoint superclass
 * injector, and ten more fields are set through the endpoint's own injector: the admin index
 * handler and the user, group, role, node, tag, tag-family, project, schema and microschema search
 * handlers. Twelve providers are held, and each get() call asks every one of them for a value,
 * asking the node provider twice.
 */
package com.elbedor.mesh.search;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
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

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RawSearchEndpointImpl_Factory
    implements Factory<RawSearchEndpointImpl> {
  /**
   * Only two providers feed the constructor (chain and node search handler); the other ten serve
   * field injection in get().
   */
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<NodeSearchHandler> nodeSearchHandlerProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<AdminIndexHandler> adminHandlerProvider;

  private final Provider<UserSearchHandler> userSearchHandlerProvider;

  private final Provider<GroupSearchHandler> groupSearchHandlerProvider;

  private final Provider<RoleSearchHandler> roleSearchHandlerProvider;

  private final Provider<TagSearchHandler> tagSearchHandlerProvider;

  private final Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider;

  private final Provider<ProjectSearchHandler> projectSearchHandlerProvider;

  /**
   * The field is named for a schema container but holds a SchemaSearchHandler provider; the
   * microschema one below follows the same pattern.
   */
  private final Provider<SchemaSearchHandler> schemaContainerSearchHandlerProvider;

  private final Provider<MicroschemaSearchHandler>
      microschemaContainerSearchHandlerProvider;

  /**
   * Stores the twelve providers without checking them or calling them; a null provider is only
   * noticed when get() uses it.
   */
  public RawSearchEndpointImpl_Factory(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<AdminIndexHandler> adminHandlerProvider,
      Provider<UserSearchHandler> userSearchHandlerProvider,
      Provider<GroupSearchHandler> groupSearchHandlerProvider,
      Provider<RoleSearchHandler> roleSearchHandlerProvider,
      Provider<TagSearchHandler> tagSearchHandlerProvider,
      Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider,
      Provider<ProjectSearchHandler> projectSearchHandlerProvider,
      Provider<SchemaSearchHandler> schemaContainerSearchHandlerProvider,
      Provider<MicroschemaSearchHandler> microschemaContainerSearchHandlerProvider) {
    this.chainProvider = chainProvider;
    this.nodeSearchHandlerProvider = nodeSearchHandlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
    this.adminHandlerProvider = adminHandlerProvider;
    this.userSearchHandlerProvider = userSearchHandlerProvider;
    this.groupSearchHandlerProvider = groupSearchHandlerProvider;
    this.roleSearchHandlerProvider = roleSearchHandlerProvider;
    this.tagSearchHandlerProvider = tagSearchHandlerProvider;
    this.tagFamilySearchHandlerProvider = tagFamilySearchHandlerProvider;
    this.projectSearchHandlerProvider = projectSearchHandlerProvider;
    this.schemaContainerSearchHandlerProvider = schemaContainerSearchHandlerProvider;
    this.microschemaContainerSearchHandlerProvider = microschemaContainerSearchHandlerProvider;
  }

  @Override
  public RawSearchEndpointImpl get() {
    // The constructor runs before any injection, so the ten injected handlers and LocalConfigApi
    // are all unset while it runs.
    RawSearchEndpointImpl instance =
        new RawSearchEndpointImpl(chainProvider.get(), nodeSearchHandlerProvider.get());
    // The inherited field is set first, then the subclass fields, in the order the following calls
    // list them.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectAdminHandler(instance, adminHandlerProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectUserSearchHandler(
        instance, userSearchHandlerProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectGroupSearchHandler(
        instance, groupSearchHandlerProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectRoleSearchHandler(
        instance, roleSearchHandlerProvider.get());
    // The node provider is asked a second time here, after the constructor already used its value.
    // If that provider is not scoped to return one shared instance, the constructor argument and
    // this injected field can hold two different handler objects.
    RawSearchEndpointImpl_MembersInjector.injectNodeSearchHandler(
        instance, nodeSearchHandlerProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectTagSearchHandler(
        instance, tagSearchHandlerProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectTagFamilySearchHandler(
        instance, tagFamilySearchHandlerProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectProjectSearchHandler(
        instance, projectSearchHandlerProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectSchemaContainerSearchHandler(
        instance, schemaContainerSearchHandlerProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectMicroschemaContainerSearchHandler(
        instance, microschemaContainerSearchHandlerProvider.get());
    return instance;
  }

  /**
   * Same parameter order as the constructor above; the node search handler provider comes second,
   * before LocalConfigApi.
   */
  public static RawSearchEndpointImpl_Factory create(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<AdminIndexHandler> adminHandlerProvider,
      Provider<UserSearchHandler> userSearchHandlerProvider,
      Provider<GroupSearchHandler> groupSearchHandlerProvider,
      Provider<RoleSearchHandler> roleSearchHandlerProvider,
      Provider<TagSearchHandler> tagSearchHandlerProvider,
      Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider,
      Provider<ProjectSearchHandler> projectSearchHandlerProvider,
      Provider<SchemaSearchHandler> schemaContainerSearchHandlerProvider,
      Provider<MicroschemaSearchHandler> microschemaContainerSearchHandlerProvider) {
    return new RawSearchEndpointImpl_Factory(
        chainProvider,
        nodeSearchHandlerProvider,
        localConfigApiProvider,
        adminHandlerProvider,
        userSearchHandlerProvider,
        groupSearchHandlerProvider,
        roleSearchHandlerProvider,
        tagSearchHandlerProvider,
        tagFamilySearchHandlerProvider,
        projectSearchHandlerProvider,
        schemaContainerSearchHandlerProvider,
        microschemaContainerSearchHandlerProvider);
  }

  /**
   * Calls only the constructor with the chain and node handler; the eleven fields that get()
   * injects are left unset, so the caller must set them.
   */
  public static RawSearchEndpointImpl newInstance(
      MeshAuthChainImpl chain, NodeSearchHandler searchHandler) {
    return new RawSearchEndpointImpl(chain, searchHandler);
  }
}
