/*
 * Builds a SearchEndpointImpl from fourteen providers, in two phases. get() first calls the
 * constructor with the auth chain, the node search handler and a lazily resolved bootstrap
 * initializer. It then hands the new object to static injector methods, which assign the local
 * config API, the admin handler, one search handler per entity kind and the database. Every call
 * to get() resolves each provider again and returns a new endpoint, so any sharing between
 * endpoints comes only from how the providers themselves are scoped. create() and the constructor
 * only store providers; nothing is resolved until get() runs.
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
   * Used only as a constructor argument; the endpoint never receives it by field injection.
   */
  private final Provider<MeshAuthChainImpl> chainProvider;

  /**
   * Read twice per get(): once for the constructor's search handler and once for
   * injectNodeSearchHandler. Whether both reads yield the same NodeSearchHandler depends on this
   * provider's scope, not on this class.
   */
  private final Provider<NodeSearchHandler> nodeSearchHandlerAndSearchHandlerProvider;

  /**
   * Never called directly here; get() wraps it in DoubleCheck.lazy, so the initializer is fetched
   * at most once per endpoint, on the first Lazy.get(), rather than while the endpoint is being
   * built.
   */
  private final Provider<BootstrapInitializer> bootProvider;

  /**
   * Feeds a member handled by AbstractInternalEndpoint_MembersInjector, which is why get() sets it
   * through that injector rather than SearchEndpointImpl's own.
   */
  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<AdminIndexHandler> adminHandlerProvider;

  private final Provider<UserSearchHandler> userSearchHandlerProvider;

  private final Provider<GroupSearchHandler> groupSearchHandlerProvider;

  private final Provider<RoleSearchHandler> roleSearchHandlerProvider;

  private final Provider<TagSearchHandler> tagSearchHandlerProvider;

  private final Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider;

  private final Provider<ProjectSearchHandler> projectSearchHandlerProvider;

  private final Provider<SchemaSearchHandler> schemaContainerSearchHandlerProvider;

  private final Provider<MicroschemaSearchHandler> microschemaContainerSearchHandlerProvider;

  private final Provider<Database> dbProvider;

  /**
   * Stores the providers without resolving any of them, so dependencies are only created when
   * get() runs.
   */
  public SearchEndpointImpl_Factory(Provider<MeshAuthChainImpl> chainProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerAndSearchHandlerProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<AdminIndexHandler> adminHandlerProvider,
      Provider<UserSearchHandler> userSearchHandlerProvider,
      Provider<GroupSearchHandler> groupSearchHandlerProvider,
      Provider<RoleSearchHandler> roleSearchHandlerProvider,
      Provider<TagSearchHandler> tagSearchHandlerProvider,
      Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider,
      Provider<ProjectSearchHandler> projectSearchHandlerProvider,
      Provider<SchemaSearchHandler> schemaContainerSearchHandlerProvider,
      Provider<MicroschemaSearchHandler> microschemaContainerSearchHandlerProvider,
      Provider<Database> dbProvider) {
    this.chainProvider = chainProvider;
    this.nodeSearchHandlerAndSearchHandlerProvider = nodeSearchHandlerAndSearchHandlerProvider;
    this.bootProvider = bootProvider;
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
    this.dbProvider = dbProvider;
  }

  @Override
  public SearchEndpointImpl get() {
    // Constructor phase: chain and node handler are resolved now, left to right, while the
    // bootstrap provider is only wrapped. A fresh Lazy is made on each get(), so its caching is
    // per endpoint.
    SearchEndpointImpl instance =
        newInstance(chainProvider.get(), nodeSearchHandlerAndSearchHandlerProvider.get(), DoubleCheck.lazy(bootProvider));
    // Field phase starts only after construction, so these members are still unset while the
    // constructor runs and it cannot rely on them. The inherited member is set first, then the
    // endpoint's own.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    SearchEndpointImpl_MembersInjector.injectAdminHandler(instance, adminHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectUserSearchHandler(instance, userSearchHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectGroupSearchHandler(instance, groupSearchHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectRoleSearchHandler(instance, roleSearchHandlerProvider.get());
    // Second read of the same provider already used for the constructor argument above.
    SearchEndpointImpl_MembersInjector.injectNodeSearchHandler(instance, nodeSearchHandlerAndSearchHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectTagSearchHandler(instance, tagSearchHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectTagFamilySearchHandler(instance, tagFamilySearchHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectProjectSearchHandler(instance, projectSearchHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectSchemaContainerSearchHandler(instance, schemaContainerSearchHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectMicroschemaContainerSearchHandler(instance, microschemaContainerSearchHandlerProvider.get());
    SearchEndpointImpl_MembersInjector.injectDb(instance, dbProvider.get());
    // The returned endpoint has all fourteen dependencies in place.
    return instance;
  }

  /**
   * Static equivalent of the constructor, taking the providers in the same order.
   */
  public static SearchEndpointImpl_Factory create(Provider<MeshAuthChainImpl> chainProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerAndSearchHandlerProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<AdminIndexHandler> adminHandlerProvider,
      Provider<UserSearchHandler> userSearchHandlerProvider,
      Provider<GroupSearchHandler> groupSearchHandlerProvider,
      Provider<RoleSearchHandler> roleSearchHandlerProvider,
      Provider<TagSearchHandler> tagSearchHandlerProvider,
      Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider,
      Provider<ProjectSearchHandler> projectSearchHandlerProvider,
      Provider<SchemaSearchHandler> schemaContainerSearchHandlerProvider,
      Provider<MicroschemaSearchHandler> microschemaContainerSearchHandlerProvider,
      Provider<Database> dbProvider) {
    return new SearchEndpointImpl_Factory(chainProvider, nodeSearchHandlerAndSearchHandlerProvider, bootProvider, localConfigApiProvider, adminHandlerProvider, userSearchHandlerProvider, groupSearchHandlerProvider, roleSearchHandlerProvider, tagSearchHandlerProvider, tagFamilySearchHandlerProvider, projectSearchHandlerProvider, schemaContainerSearchHandlerProvider, microschemaContainerSearchHandlerProvider, dbProvider);
  }

  /**
   * Runs only the constructor phase: the result has none of the members that get() assigns
   * afterwards, so a caller using this directly must set those before the endpoint is used.
   */
  public static SearchEndpointImpl newInstance(MeshAuthChainImpl chain,
      NodeSearchHandler searchHandler, Lazy<BootstrapInitializer> boot) {
    return new SearchEndpointImpl(chain, searchHandler, boot);
  }
}
