/*
 * Builds fully wired SearchEndpointImpl instances. get() first calls the constructor with the auth
 * chain, the node search handler and a lazy wrapper around the bootstrap initializer provider. It
 * then sets the base endpoint fields through AbstractInternalEndpoint_MembersInjector, and the
 * handler and database fields through SearchEndpointImpl_MembersInjector. The fourteen providers
 * are held from construction and queried again on every get() call, with the bootstrap provider
 * reached only through the lazy wrapper. newInstance offers construction alone, without any field
 * injection.
 */
package com.elbedor.mesh.search;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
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

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchEndpointImpl_Factory implements Factory<SearchEndpointImpl> {
  /**
   * Feeds only the constructor argument; no field setter in get() uses it.
   */
  private final Provider<MeshAuthChainImpl> chainProvider;

  /**
   * Read twice in get(), once for the constructor argument and once for the injected field, with a
   * separate get() call each time.
   */
  private final Provider<NodeSearchHandler> nodeSearchHandlerProvider;

  /**
   * Never called directly in get(); it is wrapped by DoubleCheck.lazy, so the initializer is
   * fetched on the first use of the Lazy and then cached.
   */
  private final Provider<BootstrapInitializer> bootProvider;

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
   * Stores the providers without resolving any of them, so construction of the factory never
   * builds a handler, database or initializer.
   */
  public SearchEndpointImpl_Factory(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerProvider,
      Provider<BootstrapInitializer> bootProvider,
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
    this.bootProvider = bootProvider;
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
  public SearchEndpointImpl get() {
    // DoubleCheck.lazy defers bootProvider.get() until the endpoint first calls get() on the Lazy
    // and returns the cached result afterwards, so creating the endpoint does not create the
    // bootstrap initializer.
    SearchEndpointImpl instance = new SearchEndpointImpl(chainProvider.get(), nodeSearchHandlerProvider.get(), DoubleCheck.lazy(bootProvider));
    // Field injection starts only after the constructor has returned, so none of the values set
    // from here on is visible to code running inside the constructor.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
    SearchEndpointImpl_MembersInjector.injectAdminHandler(instance, adminHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectUserSearchHandler(instance, userSearchHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectGroupSearchHandler(instance, groupSearchHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectRoleSearchHandler(instance, roleSearchHandlerProvider.get());
    // This is the second nodeSearchHandlerProvider.get() in this method; the field holds the same
    // object as the constructor argument only if that binding hands out one shared instance.
    SearchEndpointImpl_MembersInjector.injectNodeSearchHandler(instance, nodeSearchHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectTagSearchHandler(instance, tagSearchHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectTagFamilySearchHandler(instance, tagFamilySearchHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectProjectSearchHandler(instance, projectSearchHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectSchemaContainerSearchHandler(instance, schemaContainerSearchHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectMicroschemaContainerSearchHandler(instance, microschemaContainerSearchHandlerProvider.get());
    // dbProvider is asked again here, and its value goes to the SearchEndpointImpl_MembersInjector
    // setter, separate from the base-level setter used above.
    SearchEndpointImpl_MembersInjector.injectDb(instance, dbProvider.get());
    return instance;
  }

  /**
   * Static entry point that builds the same factory as the constructor, taking the providers in
   * the same order.
   */
  public static SearchEndpointImpl_Factory create(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerProvider,
      Provider<BootstrapInitializer> bootProvider,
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
    return new SearchEndpointImpl_Factory(chainProvider, nodeSearchHandlerProvider, bootProvider, localConfigApiProvider, dbProvider, adminHandlerProvider, userSearchHandlerProvider, groupSearchHandlerProvider, roleSearchHandlerProvider, tagSearchHandlerProvider, tagFamilySearchHandlerProvider, projectSearchHandlerProvider, schemaContainerSearchHandlerProvider, microschemaContainerSearchHandlerProvider);
  }

  /**
   * Constructs from already resolved values and runs none of the field injection done in get(), so
   * the injected fields keep whatever the constructor leaves in them until a caller sets them, for
   * example through the static setters in the members injectors.
   */
  public static SearchEndpointImpl newInstance(MeshAuthChainImpl chain,
      NodeSearchHandler nodeSearchHandler, Lazy<BootstrapInitializer> boot) {
    return new SearchEndpointImpl(chain, nodeSearchHandler, boot);
  }
}
