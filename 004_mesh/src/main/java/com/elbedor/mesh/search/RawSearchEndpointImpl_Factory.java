/*
 * Builds RawSearchEndpointImpl in two phases: the constructor takes the MeshAuthChainImpl and a
 * NodeSearchHandler, then static setters fill twelve fields. The LocalConfigApi and Database
 * fields come from the AbstractInternalEndpoint setters. The admin index handler and the nine
 * per-type search handlers come from RawSearchEndpointImpl_MembersInjector. Providers are kept
 * until get(), which resolves each one and returns a new instance on every call; newInstance
 * performs only the construction step.
 */
package com.elbedor.mesh.search;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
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

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RawSearchEndpointImpl_Factory implements 
    Factory<RawSearchEndpointImpl> {
  /**
   * There is one provider per dependency. The node search handler provider serves both the
   * constructor argument and a field setter in get().
   */
  private final Provider<MeshAuthChainImpl> chainProvider;
  private final Provider<NodeSearchHandler> nodeSearchHandlerProvider;
  private final Provider<LocalConfigApi> localConfigApiProvider;
  private final Provider<Database> dbProvider;
  private final Provider<AdminIndexHandler> adminHandlerProvider;
  private final Provider<UserSearchHandler> userSearchHandlerProvider;
  private final Provider<GroupSearchHandler> groupSearchHandlerProvider;
  private final Provider<RoleSearchHandler> roleSearchHandlerProvider;
  private final Provider<TagSearchHandler> tagSearchHandlerProvider;
  private final Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider;
  private final Provider<ProjectSearchHandler> projectSearchHandlerProvider;
  private final Provider<SchemaSearchHandler> schemaContainerSearchHandlerProvider;
  private final Provider<MicroschemaSearchHandler> microschemaContainerSearchHandlerProvider;

  /**
   * Only stores the thirteen providers; none is queried until get() runs.
   */
  public RawSearchEndpointImpl_Factory(Provider<MeshAuthChainImpl> chainProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<Database> dbProvider,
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
    this.dbProvider = dbProvider;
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
    // The constructor runs before any setter below, so during construction this factory has not
    // yet assigned any of the twelve injected fields.
    RawSearchEndpointImpl instance = 
        new RawSearchEndpointImpl(chainProvider.get(), nodeSearchHandlerProvider.get());
    // The fixed order is the two base-class fields first, then the admin handler, then the user,
    // group, role, node, tag, tag family, project, schema and microschema handlers.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, 
        localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectAdminHandler(instance, adminHandlerProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectUserSearchHandler(instance, 
        userSearchHandlerProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectGroupSearchHandler(instance, 
        groupSearchHandlerProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectRoleSearchHandler(instance, 
        roleSearchHandlerProvider.get());
    // nodeSearchHandlerProvider.get() is called a second time here, apart from the call whose
    // result went to the constructor, so the field set by injectNodeSearchHandler holds the result
    // of this call.
    RawSearchEndpointImpl_MembersInjector.injectNodeSearchHandler(instance, 
        nodeSearchHandlerProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectTagSearchHandler(instance, 
        tagSearchHandlerProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectTagFamilySearchHandler(instance, 
        tagFamilySearchHandlerProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectProjectSearchHandler(instance, 
        projectSearchHandlerProvider.get());
    // The schemaContainer setter takes a SchemaSearchHandler and the microschemaContainer setter a
    // MicroschemaSearchHandler. Each pairing is fixed by the provider field it reads from.
    RawSearchEndpointImpl_MembersInjector.injectSchemaContainerSearchHandler(instance, 
        schemaContainerSearchHandlerProvider.get());
    RawSearchEndpointImpl_MembersInjector.injectMicroschemaContainerSearchHandler(instance, 
        microschemaContainerSearchHandlerProvider.get());
    return instance;
  }

  /**
   * Static counterpart of the constructor, with the same thirteen parameters in the same order.
   * The two constructor dependencies, chain and node handler, come first, followed by the
   * base-class and field-injected ones.
   */
  public static RawSearchEndpointImpl_Factory create(
      Provider<MeshAuthChainImpl> chainProvider, Provider<NodeSearchHandler> nodeSearchHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider,
      Provider<AdminIndexHandler> adminHandlerProvider, 
      Provider<UserSearchHandler> userSearchHandlerProvider, 
      Provider<GroupSearchHandler> groupSearchHandlerProvider, 
      Provider<RoleSearchHandler> roleSearchHandlerProvider, 
      Provider<TagSearchHandler> tagSearchHandlerProvider, 
      Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider, 
      Provider<ProjectSearchHandler> projectSearchHandlerProvider, 
      Provider<SchemaSearchHandler> schemaContainerSearchHandlerProvider, 
      Provider<MicroschemaSearchHandler> microschemaContainerSearchHandlerProvider) {
    return new RawSearchEndpointImpl_Factory(chainProvider, nodeSearchHandlerProvider, 
        localConfigApiProvider, dbProvider, adminHandlerProvider, userSearchHandlerProvider, 
        groupSearchHandlerProvider, roleSearchHandlerProvider, tagSearchHandlerProvider, 
        tagFamilySearchHandlerProvider, projectSearchHandlerProvider, 
        schemaContainerSearchHandlerProvider, microschemaContainerSearchHandlerProvider);
  }

  /**
   * Runs only the constructor, so this method sets none of the twelve injected fields, including
   * the one get() fills through injectNodeSearchHandler. Callers that need those fields must
   * inject them separately.
   */
  public static RawSearchEndpointImpl newInstance(MeshAuthChainImpl chain, 
      NodeSearchHandler searchHandler) {
    return new RawSearchEndpointImpl(chain, searchHandler);
  }
}
