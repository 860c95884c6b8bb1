/*
 * Wires the object graph of the OrientDB-backed mesh server: each field holds a javax.inject
 * Provider, and initialize3 builds further providers out of ones already assigned, so no object is
 * constructed here, only when something later calls get(). Providers wrapped in DoubleCheck hand
 * out one lazily created, shared instance, while the ones left bare build a fresh object on every
 * get(). Cycles among the GraphQL type providers and around the bootstrap initializer are closed
 * with DelegateFactory, whose target is attached only after its dependents have been created. The
 * order of the assignments is the contract: each factory keeps the provider reference it was
 * given, so a field must be assigned before it is passed on, or the factory silently stores null.
 */
package com.elbedor.mesh.dagger;
import com.elbedor.mesh.Mesh;
import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cache.CacheRegistryImpl;
import com.elbedor.mesh.cache.ProjectBranchNameCacheImpl_Factory;
import com.elbedor.mesh.cache.ProjectNameCacheImpl_Factory;
import com.elbedor.mesh.cache.impl.EventAwareCacheFactory;
import com.elbedor.mesh.changelog.ChangelogSystemImpl_Factory;
import com.elbedor.mesh.changelog.highlevel.HighLevelChangelogSystemImpl_Factory;
import com.elbedor.mesh.changelog.highlevel.HighLevelChangesList_Factory;
import com.elbedor.mesh.changelog.highlevel.change.ExtractPlainText_Factory;
import com.elbedor.mesh.changelog.highlevel.change.FixNodeVersionOrder_Factory;
import com.elbedor.mesh.changelog.highlevel.change.RestructureWebrootIndex_Factory;
import com.elbedor.mesh.changelog.highlevel.change.SetAdminUserFlag_Factory;
import com.elbedor.mesh.cli.BootstrapInitializerImpl;
import com.elbedor.mesh.cli.BootstrapInitializerImpl_Factory;
import com.elbedor.mesh.cli.CoreVerticleLoader_Factory;
import com.elbedor.mesh.context.impl.BulkActionContextImpl;
import com.elbedor.mesh.core.actions.impl.BranchDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.DAOActionsCollectionImpl_Factory;
import com.elbedor.mesh.core.actions.impl.GroupDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.JobDAOActionsImpl_Factory;
import com.elbedor.mesh.core.actions.impl.MicroschemaDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.NodeDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.ProjectDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.RoleDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.SchemaDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.TagDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.TagFamilyDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.UserDAOActionsImpl;
import com.elbedor.mesh.core.data.binary.impl.BinariesImpl;
import com.elbedor.mesh.core.data.dao.OrientDBDaoCollection;
import com.elbedor.mesh.core.data.generic.GraphUserPropertiesImpl_Factory;
import com.elbedor.mesh.core.data.page.PageTransformer;
import com.elbedor.mesh.core.data.service.ServerSchemaStorageImpl;
import com.elbedor.mesh.core.endpoint.admin.AdminEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.admin.HealthEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.admin.JobHandler;
import com.elbedor.mesh.core.endpoint.admin.JobHandler_Factory;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigHandler_Factory;
import com.elbedor.mesh.core.endpoint.admin.ShutdownHandler_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoHandler_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoUtil_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.ActiveConfigProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.BinaryDiskUsageProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.ConfigProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.ConsistencyCheckProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.DatabaseDumpProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.EntitiesProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.LocalConfigProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.LogProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.MigrationStatusProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.PluginsProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.StatusProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.SystemInfoProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.ThreadDumpProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.plugin.PluginHandler_Factory;
import com.elbedor.mesh.core.endpoint.group.GroupCrudHandler;
import com.elbedor.mesh.core.endpoint.group.GroupEndpoint;
import com.elbedor.mesh.core.endpoint.handler.MonitoringCrudHandler_Factory;
import com.elbedor.mesh.core.endpoint.project.ProjectCrudHandler;
import com.elbedor.mesh.core.endpoint.project.ProjectEndpoint;
import com.elbedor.mesh.core.endpoint.role.RoleCrudHandlerImpl;
import com.elbedor.mesh.core.endpoint.role.RoleEndpoint;
import com.elbedor.mesh.core.endpoint.user.UserCrudHandler;
import com.elbedor.mesh.core.endpoint.user.UserEndpoint;
import com.elbedor.mesh.core.migration.impl.BranchMigrationImpl_Factory;
import com.elbedor.mesh.core.migration.impl.MicronodeMigrationImpl_Factory;
import com.elbedor.mesh.core.migration.impl.NodeMigrationImpl_Factory;
import com.elbedor.mesh.core.project.maintenance.ProjectVersionPurgeHandlerImpl_Factory;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLockImpl;
import com.elbedor.mesh.core.verticle.job.JobWorkerVerticleImpl_Factory;
import com.elbedor.mesh.dagger.module.MicrometerModule_MicrometerMetricsOptionsFactory;
import com.elbedor.mesh.distributed.DistributedEventManager;
import com.elbedor.mesh.distributed.coordinator.MasterElector;
import com.elbedor.mesh.distributed.coordinator.proxy.RequestDelegatorImpl;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.event.impl.EventQueueBatchImpl;
import com.elbedor.mesh.graphdb.OrientDBDatabase;
import com.elbedor.mesh.graphdb.cluster.OrientDBClusterManager;
import com.elbedor.mesh.graphql.GraphQLEndpoint_Factory;
import com.elbedor.mesh.graphql.GraphQLHandler_Factory;
import com.elbedor.mesh.graphql.plugin.GraphQLPluginRegistry;
import com.elbedor.mesh.graphql.type.BranchTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.GroupTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.InterfaceTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.MeshTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.MicroschemaTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.NodeReferenceTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.NodeTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.PluginApiTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.PluginTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.ProjectReferenceTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.ProjectTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.QueryTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.RoleTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.SchemaTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.TagFamilyTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.TagTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.UserTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.field.FieldDefinitionProvider_Factory;
import com.elbedor.mesh.graphql.type.field.MicronodeFieldTypeProvider_Factory;
import com.elbedor.mesh.metric.MetricsServiceImpl;
import com.elbedor.mesh.monitor.MonitoringRoutes_Factory;
import com.elbedor.mesh.monitor.MonitoringServerVerticle_Factory;
import com.elbedor.mesh.monitor.liveness.LivenessManagerImpl;
import com.elbedor.mesh.plugin.manager.MeshPluginManagerImpl;
import com.elbedor.mesh.plugin.pf4j.PluginEnvironmentImpl;
import com.elbedor.mesh.rest.MeshLocalClientImpl_Factory;
import com.elbedor.mesh.rest.RestAPIVerticle_Factory;
import com.elbedor.mesh.router.EndpointRegistryImpl_Factory;
import com.elbedor.mesh.router.RouterStorageImpl;
import com.elbedor.mesh.router.RouterStorageRegistryImpl;
import com.elbedor.mesh.search.IndexHandlerRegistryImpl;
import com.elbedor.mesh.search.RawSearchEndpointImpl_Factory;
import com.elbedor.mesh.search.SearchEndpointImpl_Factory;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.group.GroupTransformer;
import com.elbedor.mesh.search.index.microschema.MicroschemaContainerIndexHandlerImpl;
import com.elbedor.mesh.search.index.microschema.MicroschemaSearchHandler_Factory;
import com.elbedor.mesh.search.index.microschema.MicroschemaTransformer;
import com.elbedor.mesh.search.index.node.NodeContainerTransformer;
import com.elbedor.mesh.search.index.node.NodeIndexHandlerImpl;
import com.elbedor.mesh.search.index.project.ProjectTransformer;
import com.elbedor.mesh.search.index.role.RoleTransformer;
import com.elbedor.mesh.search.index.schema.SchemaContainerIndexHandlerImpl;
import com.elbedor.mesh.search.index.schema.SchemaSearchHandler_Factory;
import com.elbedor.mesh.search.index.schema.SchemaTransformer;
import com.elbedor.mesh.search.index.tag.TagIndexHandlerImpl;
import com.elbedor.mesh.search.index.tag.TagTransformer;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyTransformer;
import com.elbedor.mesh.search.index.user.UserTransformer;
import com.elbedor.mesh.search.verticle.ElasticsearchProcessVerticle_Factory;
import com.elbedor.mesh.search.verticle.IdleChecker_Factory;
import com.elbedor.mesh.search.verticle.entity.MeshEntities_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.BranchEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.CheckIndicesHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.ClearEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.EventHandlerFactory_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.GroupEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.GroupUserAssignmentHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.MainEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.MeshHelper;
import com.elbedor.mesh.search.verticle.eventhandler.MicroschemaMigrationEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.PermissionChangedEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.RoleDeletedEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.SchemaMigrationEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.TagEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.TagFamilyEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.node.NodeContentEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.node.NodeMoveEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.node.NodeTagEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.project.ProjectCreateEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.project.ProjectDeleteEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.project.ProjectUpdateEventHandler_Factory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.SetFactory;

import io.micrometer.core.instrument.MeterRegistry;
import io.vertx.core.Vertx;

import javax.inject.Provider;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * Implements OrientDBMeshComponent by holding one Provider per binding; a field stays null until
 * an initialization method assigns it, and any factory created from it before then captures that
 * null.
 */
public final class DaggerOrientDBMeshComponent implements OrientDBMeshComponent {
  private Provider<ServerSchemaStorageImpl> serverSchemaStorageImplProvider;

  /**
   * Supplies the MeshOptions passed to many of the factories in initialize3, so configuration
   * reaches type providers, handlers, verticles and the changelog systems through this one
   * provider.
   */
  private Provider<MeshOptions> configurationProvider;

  /**
   * Handed as a dependency to many factories in initialize3 well before it receives its target
   * through DelegateFactory.setDelegate, so any get() on it before that call fails instead of
   * returning an initializer.
   */
  private Provider<BootstrapInitializerImpl> bootstrapInitializerImplProvider;

  /**
   * The plain Vert.x instance; factories that use the core API take this one, while those built on
   * the reactive wrapper take rxVertxProvider instead.
   */
  private Provider<Vertx> vertxProvider;

  private Provider<MeterRegistry> meterRegistryProvider;

  /**
   * Passed with a raw cast to the GraphQL handler and the node, branch and micronode migrations,
   * which share whatever instance this provider yields.
   */
  private Provider<MetricsServiceImpl> metricsServiceImplProvider;

  /**
   * Shared by the project-name and project-branch-name caches, which also share the cache
   * registry, so both caches come from the same factory and registry.
   */
  private Provider<EventAwareCacheFactory> eventAwareCacheFactoryProvider;

  /**
   * Given to the bootstrap initializer and to both name caches, so the caches and the initializer
   * see the same registry instance when the provider is scoped.
   */
  private Provider<CacheRegistryImpl> cacheRegistryImplProvider;

  private Provider<BCryptPasswordEncoder> passwordEncoderProvider;

  private Provider<UserDAOActionsImpl> userDAOActionsImplProvider;

  private Provider<GroupDAOActionsImpl> groupDAOActionsImplProvider;

  private Provider<RoleDAOActionsImpl> roleDAOActionsImplProvider;

  private Provider<RouterStorageRegistryImpl> routerStorageRegistryImplProvider;

  private Provider<ProjectDAOActionsImpl> projectDAOActionsImplProvider;

  private Provider<TagFamilyDAOActionsImpl> tagFamilyDAOActionsImplProvider;

  private Provider<TagDAOActionsImpl> tagDAOActionsImplProvider;

  private Provider<BranchDAOActionsImpl> branchDAOActionsImplProvider;

  /**
   * Shared by the schema and microschema search handlers, the mesh GraphQL type provider, the
   * role-deleted event handler, the Elasticsearch process verticle and the bootstrap initializer.
   */
  private Provider<SearchProvider> searchProvider;

  /**
   * Nearly every consumer in initialize3 takes this provider through a raw (Provider) cast, which
   * lets a provider typed with the concrete database class be passed where a factory declares a
   * different type argument.
   */
  private Provider<OrientDBDatabase> orientDBDatabaseProvider;

  /**
   * Common helper handed to the search event handlers and the event handler factory; most of the
   * event handlers built in initialize3 take it together with meshEntitiesProvider.
   */
  private Provider<MeshHelper> meshHelperProvider;

  private Provider<NodeContainerTransformer> nodeContainerTransformerProvider;

  private Provider<NodeIndexHandlerImpl> nodeIndexHandlerImplProvider;

  /**
   * Used only by the node, branch and micronode migrations among the providers wired in
   * initialize3, each through a raw cast.
   */
  private Provider<EventQueueBatchImpl> eventQueueBatchImplProvider;

  /**
   * Passed to the schema search handler with a raw cast and bundled into the DAO actions
   * collection alongside the other DAO action providers.
   */
  private Provider<SchemaDAOActionsImpl> schemaDAOActionsImplProvider;

  private Provider<MicroschemaDAOActionsImpl> microschemaDAOActionsImplProvider;

  private Provider<BinariesImpl> binariesImplProvider;

  private Provider<OrientDBDaoCollection> orientDBDaoCollectionProvider;

  private Provider<OrientDBClusterManager> orientDBClusterManagerProvider;

  /**
   * Shared by the job handler and the node and micronode migrations; the branch migration factory
   * is created without it.
   */
  private Provider<WriteLockImpl> writeLockImplProvider;

  private Provider<DistributedEventManager> distributedEventManagerProvider;

  private Provider<UserTransformer> userTransformerProvider;

  private Provider<GroupTransformer> groupTransformerProvider;

  private Provider<RoleTransformer> roleTransformerProvider;

  private Provider<ProjectTransformer> projectTransformerProvider;

  private Provider<TagFamilyTransformer> tagFamilyTransformerProvider;

  private Provider<TagTransformer> tagTransformerProvider;

  private Provider<TagIndexHandlerImpl> tagIndexHandlerImplProvider;

  private Provider<SchemaTransformer> schemaTransformerProvider;

  private Provider<SchemaContainerIndexHandlerImpl> schemaContainerIndexHandlerImplProvider;

  private Provider<MicroschemaTransformer> microschemaTransformerProvider;

  private Provider<MicroschemaContainerIndexHandlerImpl> microschemaContainerIndexHandlerImplProvider;

  /**
   * Read by the check-indices event handler and by the bootstrap initializer, both through a raw
   * cast.
   */
  private Provider<IndexHandlerRegistryImpl> indexHandlerRegistryImplProvider;

  /**
   * Reactive wrapper around Vert.x, used by the GraphQL handler, the system-info, debug-info util,
   * binary disk usage and database dump providers, the REST verticle and the core verticle loader.
   */
  private Provider<io.vertx.reactivex.core.Vertx> rxVertxProvider;

  /**
   * Handed to each endpoint factory built in initialize3 and to the local-config debug info
   * provider and handler, so they all read local settings through this one provider.
   */
  private Provider<LocalConfigApi> localConfigApiProvider;

  private Provider<MasterElector> masterElectorProvider;

  private Provider<RequestDelegatorImpl> requestDelegatorImplProvider;

  /**
   * Authentication chain passed to the search, raw search, GraphQL, admin and health endpoint
   * factories.
   */
  private Provider<MeshAuthChainImpl> meshAuthChainImplProvider;

  private Provider<PluginEnvironmentImpl> pluginEnvironmentImplProvider;

  private Provider<GraphQLPluginRegistry> graphQLPluginRegistryProvider;

  /**
   * Plugin manager consumed by the plugin type provider, plugin handler, plugins debug provider,
   * monitoring CRUD handler and bootstrap initializer, each through a raw cast.
   */
  private Provider<MeshPluginManagerImpl> meshPluginManagerImplProvider;

  /**
   * Liveness state shared by the monitoring CRUD handler, the monitoring routes and the bootstrap
   * initializer.
   */
  private Provider<LivenessManagerImpl> livenessManagerImplProvider;

  private Provider<RouterStorageImpl> routerStorageImplProvider;

  private Provider<BulkActionContextImpl> bulkActionContextImplProvider;

  private Provider<PageTransformer> pageTransformerProvider;

  /**
   * Handler helper given to the job handler, plugin handler and admin endpoint.
   */
  private Provider<HandlerUtilities> handlerUtilitiesProvider;

  /**
   * Consumed by the local client factory together with the other CRUD handler providers.
   */
  private Provider<UserCrudHandler> userCrudHandlerProvider;

  /**
   * One of the endpoint providers fed into the REST API verticle factory, alongside the role,
   * group and project endpoints declared next to it.
   */
  private Provider<UserEndpoint> userEndpointProvider;

  private Provider<RoleCrudHandlerImpl> roleCrudHandlerImplProvider;

  private Provider<RoleEndpoint> roleEndpointProvider;

  private Provider<GroupCrudHandler> groupCrudHandlerProvider;

  private Provider<GroupEndpoint> groupEndpointProvider;

  private Provider<ProjectCrudHandler> projectCrudHandlerProvider;

  private Provider<ProjectEndpoint> projectEndpointProvider;

  /**
   * One of the ten DAO action providers bundled by the DAO actions collection in initialize3.
   */
  private Provider<NodeDAOActionsImpl> nodeDAOActionsImplProvider;

  /**
   * Assigned in initialize3 as a DoubleCheck provider, so the admin endpoint and any other
   * consumer share one job handler.
   */
  private Provider<JobHandler> jobHandlerProvider;

  /**
   * Builds the providers for search handlers and endpoints, the GraphQL type tree, job, plugin,
   * debug info and admin handling, monitoring, the search event pipeline, verticle loading,
   * changelogs, caches and migrations, and attaches the bootstrap initializer's target; each
   * create call only records providers, so no constructor runs until a get().
   */
  private void initialize3(final MeshOptions configuration, final Mesh mesh,
      final SearchProviderType searchProviderType) {
    // Scoped so both search endpoint factories below share one schema search handler; it has to be
    // assigned before those factories capture schemaSearchHandlerProvider.
    this.schemaSearchHandlerProvider = DoubleCheck.provider(SchemaSearchHandler_Factory.create((Provider) orientDBDatabaseProvider, searchProvider, schemaContainerIndexHandlerImplProvider, configurationProvider, (Provider) schemaDAOActionsImplProvider, provideHandlerProvider));
    // Same pattern as the schema handler, with the microschema index handler and DAO actions;
    // assigned before the two endpoint factories read it.
    this.microschemaSearchHandlerProvider = DoubleCheck.provider(MicroschemaSearchHandler_Factory.create((Provider) orientDBDatabaseProvider, searchProvider, microschemaContainerIndexHandlerImplProvider, configurationProvider, (Provider) microschemaDAOActionsImplProvider, provideHandlerProvider));
    // Left unscoped, so every get() builds a new search endpoint; its fourteen dependencies,
    // including the two handlers just assigned, are providers whose own scoping decides what is
    // shared.
    this.searchEndpointImplProvider = SearchEndpointImpl_Factory.create(meshAuthChainImplProvider, nodeSearchHandlerProvider, (Provider) bootstrapInitializerImplProvider, localConfigApiProvider, (Provider) orientDBDatabaseProvider, adminIndexHandlerProvider, userSearchHandlerProvider, groupSearchHandlerProvider, roleSearchHandlerProvider, tagSearchHandlerProvider, tagFamilySearchHandlerProvider, projectSearchHandlerProvider, schemaSearchHandlerProvider, microschemaSearchHandlerProvider);
    // Takes the same handler providers as the search endpoint minus the bootstrap initializer, and
    // is likewise unscoped.
    this.rawSearchEndpointImplProvider = RawSearchEndpointImpl_Factory.create(meshAuthChainImplProvider, nodeSearchHandlerProvider, localConfigApiProvider, (Provider) orientDBDatabaseProvider, adminIndexHandlerProvider, userSearchHandlerProvider, groupSearchHandlerProvider, roleSearchHandlerProvider, tagSearchHandlerProvider, tagFamilySearchHandlerProvider, projectSearchHandlerProvider, schemaSearchHandlerProvider, microschemaSearchHandlerProvider);
    // Top-level mesh type for GraphQL, scoped so the query type and any other consumer see one
    // instance.
    this.meshTypeProvider = DoubleCheck.provider(MeshTypeProvider_Factory.create((Provider) bootstrapInitializerImplProvider, (Provider) orientDBDatabaseProvider, searchProvider, localConfigApiProvider, configurationProvider));
    // Cyclic dependencies are resolved through delegates that are filled in once their targets exist
    this.interfaceTypeProvider = new DelegateFactory<>();
    // At this point interfaceTypeProvider has no target yet; that is harmless because DoubleCheck
    // defers the call to the factory, and the user type only needs the interface type when first
    // requested.
    this.userTypeProvider = DoubleCheck.provider(UserTypeProvider_Factory.create(configurationProvider, interfaceTypeProvider));
    // Closes the user type and interface type cycle: the interface type depends on
    // userTypeProvider, which already holds the delegate, so after this line both resolve to
    // single shared instances; a second setDelegate on the same delegate would throw
    // IllegalStateException.
    DelegateFactory.setDelegate(interfaceTypeProvider, DoubleCheck.provider(InterfaceTypeProvider_Factory.create(configurationProvider, userTypeProvider)));
    // Second cycle, between micronode field types and field definitions, handled the same way: the
    // delegate is created empty so fieldDefinitionProvider can capture it.
    this.micronodeFieldTypeProvider = new DelegateFactory<>();
    // Captures the still-empty micronode delegate and the webroot link replacer; nothing may call
    // get() on this provider until the next line attaches the delegate's target.
    this.fieldDefinitionProvider = DoubleCheck.provider(FieldDefinitionProvider_Factory.create(configurationProvider, micronodeFieldTypeProvider, webRootLinkReplacerImplProvider));
    // Attaches the micronode field type provider, which depends on fieldDefinitionProvider,
    // completing the cycle; from here on both providers can be resolved.
    DelegateFactory.setDelegate(micronodeFieldTypeProvider, DoubleCheck.provider(MicronodeFieldTypeProvider_Factory.create(configurationProvider, fieldDefinitionProvider)));
    // Like the type providers after it, takes interfaceTypeProvider, which now forwards to the
    // single scoped interface type built in the cycle above.
    this.tagTypeProvider = DoubleCheck.provider(TagTypeProvider_Factory.create(configurationProvider, interfaceTypeProvider));
    // Node type combines the tag type, field definitions, interface type and node search handler,
    // so tagTypeProvider and fieldDefinitionProvider must be assigned before this line.
    this.nodeTypeProvider = DoubleCheck.provider(NodeTypeProvider_Factory.create(configurationProvider, nodeSearchHandlerProvider, interfaceTypeProvider, tagTypeProvider, (Provider) bootstrapInitializerImplProvider, fieldDefinitionProvider, provideHandlerProvider));
    this.nodeReferenceTypeProvider = DoubleCheck.provider(NodeReferenceTypeProvider_Factory.create(configurationProvider));
    // Project type depends on the node and user types, so it is assigned after both.
    this.projectTypeProvider = DoubleCheck.provider(ProjectTypeProvider_Factory.create(configurationProvider, nodeTypeProvider, userTypeProvider, interfaceTypeProvider));
    this.projectReferenceTypeProvider = DoubleCheck.provider(ProjectReferenceTypeProvider_Factory.create(configurationProvider, interfaceTypeProvider));
    // Tag family type is the only type provider here that takes DAO actions directly, through a
    // raw cast of the tag DAO actions provider.
    this.tagFamilyTypeProvider = DoubleCheck.provider(TagFamilyTypeProvider_Factory.create(configurationProvider, (Provider) tagDAOActionsImplProvider, interfaceTypeProvider));
    this.roleTypeProvider = DoubleCheck.provider(RoleTypeProvider_Factory.create(configurationProvider, interfaceTypeProvider));
    this.groupTypeProvider = DoubleCheck.provider(GroupTypeProvider_Factory.create(configurationProvider, interfaceTypeProvider));
    this.branchTypeProvider = DoubleCheck.provider(BranchTypeProvider_Factory.create(configurationProvider, interfaceTypeProvider));
    this.schemaTypeProvider = DoubleCheck.provider(SchemaTypeProvider_Factory.create(configurationProvider, interfaceTypeProvider));
    this.microschemaTypeProvider = DoubleCheck.provider(MicroschemaTypeProvider_Factory.create(configurationProvider, interfaceTypeProvider));
    // Plugin types read from the plugin manager; the plugin API type below adds the GraphQL plugin
    // registry and the plugin environment.
    this.pluginTypeProvider = DoubleCheck.provider(PluginTypeProvider_Factory.create(configurationProvider, (Provider) meshPluginManagerImplProvider));
    this.pluginApiTypeProvider = DoubleCheck.provider(PluginApiTypeProvider_Factory.create(configurationProvider, graphQLPluginRegistryProvider, (Provider) pluginEnvironmentImplProvider));
    // Bundles ten DAO action providers, passed in the order the factory declares them; each is
    // raw-cast from its concrete type, and the collection is scoped so the query type and other
    // consumers share it.
    this.dAOActionsCollectionImplProvider = DoubleCheck.provider(DAOActionsCollectionImpl_Factory.create((Provider) userDAOActionsImplProvider, (Provider) groupDAOActionsImplProvider, (Provider) roleDAOActionsImplProvider, (Provider) tagDAOActionsImplProvider, (Provider) tagFamilyDAOActionsImplProvider, (Provider) branchDAOActionsImplProvider, (Provider) projectDAOActionsImplProvider, (Provider) nodeDAOActionsImplProvider, (Provider) microschemaDAOActionsImplProvider, (Provider) schemaDAOActionsImplProvider));
    // Root of the GraphQL type tree; it takes every type provider assigned above plus search
    // handlers and the DAO collection, so it must come after all of them, including both delegates
    // that now have targets.
    this.queryTypeProvider = DoubleCheck.provider(QueryTypeProvider_Factory.create(configurationProvider, meshTypeProvider, interfaceTypeProvider, micronodeFieldTypeProvider, fieldDefinitionProvider, nodeTypeProvider, nodeReferenceTypeProvider, projectTypeProvider, projectReferenceTypeProvider, userTypeProvider, tagTypeProvider, tagFamilyTypeProvider, roleTypeProvider, groupTypeProvider, (Provider) webRootServiceImplProvider, (Provider) bootstrapInitializerImplProvider, branchTypeProvider, schemaTypeProvider, microschemaTypeProvider, userSearchHandlerProvider, roleSearchHandlerProvider, groupSearchHandlerProvider, projectSearchHandlerProvider, tagFamilySearchHandlerProvider, tagSearchHandlerProvider, pluginTypeProvider, pluginApiTypeProvider, (Provider) dAOActionsCollectionImplProvider));
    // Scoped GraphQL handler combining metrics, configuration, the query type and the database;
    // the endpoint below takes this provider.
    this.graphQLHandlerProvider = DoubleCheck.provider(GraphQLHandler_Factory.create((Provider) metricsServiceImplProvider, configurationProvider, queryTypeProvider, (Provider) orientDBDatabaseProvider, rxVertxProvider));
    // Unscoped, so each get() builds a new GraphQL endpoint that shares the scoped handler above.
    this.graphQLEndpointProvider = GraphQLEndpoint_Factory.create(meshAuthChainImplProvider, (Provider) bootstrapInitializerImplProvider, graphQLHandlerProvider, localConfigApiProvider, (Provider) orientDBDatabaseProvider);
    // Job DAO actions have no dependencies; scoped so the job handler and later consumers share
    // one instance.
    this.jobDAOActionsImplProvider = DoubleCheck.provider(JobDAOActionsImpl_Factory.create());
    // Job handler shares the write lock, handler utilities and page transformer with other
    // consumers of those providers.
    this.jobHandlerProvider = DoubleCheck.provider(JobHandler_Factory.create((Provider) orientDBDatabaseProvider, (Provider) bootstrapInitializerImplProvider, handlerUtilitiesProvider, writeLockImplProvider, (Provider) jobDAOActionsImplProvider, pageTransformerProvider));
    this.pluginHandlerProvider = DoubleCheck.provider(PluginHandler_Factory.create((Provider) meshPluginManagerImplProvider, handlerUtilitiesProvider));
    // The next thirteen scoped providers are each a source of debug info and are gathered into one
    // set further down.
    this.activeConfigProvider = DoubleCheck.provider(ActiveConfigProvider_Factory.create(configurationProvider));
    this.threadDumpProvider = DoubleCheck.provider(ThreadDumpProvider_Factory.create());
    this.systemInfoProvider = DoubleCheck.provider(SystemInfoProvider_Factory.create(rxVertxProvider));
    this.entitiesProvider = DoubleCheck.provider(EntitiesProvider_Factory.create((Provider) bootstrapInitializerImplProvider, (Provider) orientDBDatabaseProvider));
    this.pluginsProvider = DoubleCheck.provider(PluginsProvider_Factory.create((Provider) meshPluginManagerImplProvider));
    this.debugInfoUtilProvider = DoubleCheck.provider(DebugInfoUtil_Factory.create(rxVertxProvider));
    // Log and config providers both depend on debugInfoUtilProvider, which must be assigned first.
    this.logProvider = DoubleCheck.provider(LogProvider_Factory.create(debugInfoUtilProvider, configurationProvider));
    this.statusProvider = DoubleCheck.provider(StatusProvider_Factory.create((Provider) orientDBDatabaseProvider, adminIndexHandlerProvider, adminHandlerProvider));
    this.configProvider = DoubleCheck.provider(ConfigProvider_Factory.create(debugInfoUtilProvider));
    // Migration status uses the branch CRUD handler in addition to the database and bootstrap
    // initializer.
    this.migrationStatusProvider = DoubleCheck.provider(MigrationStatusProvider_Factory.create((Provider) orientDBDatabaseProvider, (Provider) bootstrapInitializerImplProvider, branchCrudHandlerProvider));
    this.consistencyCheckProvider = DoubleCheck.provider(ConsistencyCheckProvider_Factory.create(consistencyCheckHandlerProvider, (Provider) orientDBDatabaseProvider));
    this.binaryDiskUsageProvider = DoubleCheck.provider(BinaryDiskUsageProvider_Factory.create(configurationProvider, rxVertxProvider));
    // Database dump combines the admin handler, database, debug info util, reactive Vert.x and
    // configuration.
    this.databaseDumpProvider = DoubleCheck.provider(DatabaseDumpProvider_Factory.create(adminHandlerProvider, (Provider) orientDBDatabaseProvider, debugInfoUtilProvider, rxVertxProvider, configurationProvider));
    this.localConfigProvider = DoubleCheck.provider(LocalConfigProvider_Factory.create(localConfigApiProvider));
    // The builder is sized for 13 individual providers and 0 collection providers, matching the
    // thirteen addProvider calls; each get() asks every member for its instance, and because all
    // members are DoubleCheck-wrapped the set holds the same thirteen objects on every call.
    this.setOfDebugInfoProvider = SetFactory.<DebugInfoProvider>builder(13, 0).addProvider(activeConfigProvider).addProvider(threadDumpProvider).addProvider(systemInfoProvider).addProvider(entitiesProvider).addProvider(pluginsProvider).addProvider(logProvider).addProvider(statusProvider).addProvider(configProvider).addProvider(migrationStatusProvider).addProvider(consistencyCheckProvider).addProvider(binaryDiskUsageProvider).addProvider(databaseDumpProvider).addProvider(localConfigProvider).build();
    // Scoped handler that receives the whole debug info set as one provider, so adding a debug
    // provider only means adding it to the set above.
    this.debugInfoHandlerProvider = DoubleCheck.provider(DebugInfoHandler_Factory.create(setOfDebugInfoProvider, (Provider) orientDBDatabaseProvider));
    this.localConfigHandlerProvider = DoubleCheck.provider(LocalConfigHandler_Factory.create(localConfigApiProvider));
    // Unscoped: each get() constructs a new shutdown handler around the bootstrap initializer.
    this.shutdownHandlerProvider = ShutdownHandler_Factory.create((Provider) bootstrapInitializerImplProvider);
    // Admin endpoint is unscoped and draws together the admin, job, consistency check, plugin,
    // debug info, local config and shutdown handlers assigned above.
    this.adminEndpointProvider = AdminEndpoint_Factory.create(meshAuthChainImplProvider, adminHandlerProvider, jobHandlerProvider, consistencyCheckHandlerProvider, pluginHandlerProvider, debugInfoHandlerProvider, localConfigHandlerProvider, shutdownHandlerProvider, handlerUtilitiesProvider, localConfigApiProvider, (Provider) orientDBDatabaseProvider);
    // Scoped monitoring handler shared by the health endpoint and the monitoring routes.
    this.monitoringCrudHandlerProvider = DoubleCheck.provider(MonitoringCrudHandler_Factory.create((Provider) bootstrapInitializerImplProvider, (Provider) meshPluginManagerImplProvider, (Provider) orientDBClusterManagerProvider, (Provider) livenessManagerImplProvider, localConfigApiProvider, (Provider) orientDBDatabaseProvider));
    this.healthEndpointProvider = HealthEndpoint_Factory.create(meshAuthChainImplProvider, monitoringCrudHandlerProvider, localConfigApiProvider, (Provider) orientDBDatabaseProvider);
    // Unscoped REST verticle that receives every endpoint provider plus router storage and both
    // Vert.x flavours; the search, raw search, GraphQL, admin and health endpoints passed here are
    // themselves unscoped and yield a new endpoint per get().
    this.restAPIVerticleProvider = RestAPIVerticle_Factory.create(routerStorageImplProvider, userEndpointProvider, roleEndpointProvider, groupEndpointProvider, projectEndpointProvider, nodeEndpointProvider, tagFamilyEndpointProvider, branchEndpointProvider, schemaEndpointProvider, projectSearchEndpointImplProvider, projectRawSearchEndpointImplProvider, projectSchemaEndpointProvider, projectInfoEndpointProvider, projectMicroschemaEndpointProvider, webRootEndpointProvider, webRootFieldEndpointProvider, restInfoEndpointProvider, utilityEndpointProvider, microschemaEndpointProvider, eventbusEndpointProvider, navRootEndpointProvider, authenticationEndpointProvider, searchEndpointImplProvider, rawSearchEndpointImplProvider, graphQLEndpointProvider, adminEndpointProvider, healthEndpointProvider, routerStorageRegistryImplProvider, rxVertxProvider, vertxProvider, configurationProvider);
    // Monitoring routes share the monitoring CRUD handler and liveness manager with the health
    // endpoint; the monitoring server verticle wraps them.
    this.monitoringRoutesProvider = MonitoringRoutes_Factory.create(vertxProvider, (Provider) bootstrapInitializerImplProvider, adminHandlerProvider, configurationProvider, monitoringCrudHandlerProvider, (Provider) livenessManagerImplProvider);
    this.monitoringServerVerticleProvider = MonitoringServerVerticle_Factory.create(configurationProvider, monitoringRoutesProvider);
    // Scoped job worker verticle that only needs the database and bootstrap initializer.
    this.jobWorkerVerticleImplProvider = DoubleCheck.provider(JobWorkerVerticleImpl_Factory.create((Provider) orientDBDatabaseProvider, (Provider) bootstrapInitializerImplProvider));
    // Groups the per-entity transformers with the helper, configuration and bootstrap initializer;
    // the event handlers below take this scoped instance.
    this.meshEntitiesProvider = DoubleCheck.provider(MeshEntities_Factory.create(meshHelperProvider, (Provider) bootstrapInitializerImplProvider, configurationProvider, userTransformerProvider, roleTransformerProvider, tagTransformerProvider, projectTransformerProvider, groupTransformerProvider, tagFamilyTransformerProvider, schemaTransformerProvider, microschemaTransformerProvider, nodeContainerTransformerProvider));
    // The event handler factory and the handlers from here down must all be assigned before the
    // main event handler captures them.
    this.eventHandlerFactoryProvider = DoubleCheck.provider(EventHandlerFactory_Factory.create(meshEntitiesProvider, meshHelperProvider, configurationProvider));
    this.groupEventHandlerProvider = DoubleCheck.provider(GroupEventHandler_Factory.create(meshHelperProvider, meshEntitiesProvider, configurationProvider));
    this.tagEventHandlerProvider = DoubleCheck.provider(TagEventHandler_Factory.create(meshHelperProvider, meshEntitiesProvider, configurationProvider));
    this.tagFamilyEventHandlerProvider = DoubleCheck.provider(TagFamilyEventHandler_Factory.create(meshHelperProvider, meshEntitiesProvider, configurationProvider));
    this.nodeContentEventHandlerProvider = DoubleCheck.provider(NodeContentEventHandler_Factory.create(meshHelperProvider, meshEntitiesProvider, configurationProvider));
    // Node tag and node move handlers are created without configuration, unlike the node content
    // handler above.
    this.nodeTagEventHandlerProvider = DoubleCheck.provider(NodeTagEventHandler_Factory.create(meshHelperProvider, meshEntitiesProvider));
    this.nodeMoveEventHandlerProvider = DoubleCheck.provider(NodeMoveEventHandler_Factory.create(meshHelperProvider, meshEntitiesProvider));
    this.roleDeletedEventHandlerProvider = DoubleCheck.provider(RoleDeletedEventHandler_Factory.create(searchProvider, configurationProvider));
    // Project delete handling has no dependencies and is scoped.
    this.projectDeleteEventHandlerProvider = DoubleCheck.provider(ProjectDeleteEventHandler_Factory.create());
    this.clearEventHandlerProvider = DoubleCheck.provider(ClearEventHandler_Factory.create(vertxProvider));
    // Branch, schema migration and microschema migration handlers share the node index handler and
    // helper.
    this.branchEventHandlerProvider = DoubleCheck.provider(BranchEventHandler_Factory.create(nodeIndexHandlerImplProvider, meshHelperProvider));
    this.schemaMigrationEventHandlerProvider = DoubleCheck.provider(SchemaMigrationEventHandler_Factory.create(nodeIndexHandlerImplProvider, meshHelperProvider));
    this.microschemaMigrationEventHandlerProvider = DoubleCheck.provider(MicroschemaMigrationEventHandler_Factory.create(nodeIndexHandlerImplProvider, meshHelperProvider));
    this.permissionChangedEventHandlerProvider = DoubleCheck.provider(PermissionChangedEventHandler_Factory.create(meshEntitiesProvider, meshHelperProvider, configurationProvider));
    // Unscoped, unlike its neighbours, so each get() yields a new group-user assignment handler.
    this.groupUserAssignmentHandlerProvider = GroupUserAssignmentHandler_Factory.create(meshHelperProvider, meshEntitiesProvider);
    this.projectUpdateEventHandlerProvider = DoubleCheck.provider(ProjectUpdateEventHandler_Factory.create(meshHelperProvider, meshEntitiesProvider, configurationProvider));
    // Project creation uses the tag index handler rather than the entity set the other project
    // handlers take.
    this.projectCreateEventHandlerProvider = DoubleCheck.provider(ProjectCreateEventHandler_Factory.create(meshHelperProvider, tagIndexHandlerImplProvider));
    this.checkIndicesHandlerProvider = DoubleCheck.provider(CheckIndicesHandler_Factory.create((Provider) indexHandlerRegistryImplProvider, vertxProvider));
    // Dispatches to nineteen providers: the sync handler, the event handler factory and every
    // event handler assigned above; a handler added later must be assigned before this line to
    // avoid capturing null.
    this.mainEventHandlerProvider = DoubleCheck.provider(MainEventHandler_Factory.create(syncEventHandlerProvider, eventHandlerFactoryProvider, groupEventHandlerProvider, tagEventHandlerProvider, tagFamilyEventHandlerProvider, nodeContentEventHandlerProvider, nodeTagEventHandlerProvider, nodeMoveEventHandlerProvider, roleDeletedEventHandlerProvider, projectDeleteEventHandlerProvider, clearEventHandlerProvider, branchEventHandlerProvider, schemaMigrationEventHandlerProvider, microschemaMigrationEventHandlerProvider, permissionChangedEventHandlerProvider, groupUserAssignmentHandlerProvider, projectUpdateEventHandlerProvider, projectCreateEventHandlerProvider, checkIndicesHandlerProvider));
    // Unscoped idle checker built from configuration only.
    this.idleCheckerProvider = IdleChecker_Factory.create(configurationProvider);
    // Unscoped search process verticle combining the main event handler, search provider, idle
    // checker, sync handler and request delegator.
    this.elasticsearchProcessVerticleProvider = ElasticsearchProcessVerticle_Factory.create(mainEventHandlerProvider, searchProvider, idleCheckerProvider, syncEventHandlerProvider, configurationProvider, (Provider) requestDelegatorImplProvider);
    // Scoped loader that receives providers for the REST, monitoring, job worker and search
    // verticles rather than instances, so it decides when each verticle is built.
    this.coreVerticleLoaderProvider = DoubleCheck.provider(CoreVerticleLoader_Factory.create(rxVertxProvider, restAPIVerticleProvider, monitoringServerVerticleProvider, jobWorkerVerticleImplProvider, elasticsearchProcessVerticleProvider, configurationProvider));
    this.restructureWebrootIndexProvider = DoubleCheck.provider(RestructureWebrootIndex_Factory.create((Provider) orientDBDatabaseProvider));
    // Plain text extraction uses the Tika processor, local binary storage and binaries on top of
    // the bootstrap initializer.
    this.extractPlainTextProvider = DoubleCheck.provider(ExtractPlainText_Factory.create((Provider) bootstrapInitializerImplProvider, tikaBinaryProcessorProvider, localBinaryStorageImplProvider, (Provider) binariesImplProvider));
    this.fixNodeVersionOrderProvider = DoubleCheck.provider(FixNodeVersionOrder_Factory.create((Provider) bootstrapInitializerImplProvider));
    // Unscoped, unlike the other three high-level changes, so each get() creates a new instance.
    this.setAdminUserFlagProvider = SetAdminUserFlag_Factory.create((Provider) bootstrapInitializerImplProvider);
    // Scoped list of the four high-level changes; the high-level changelog system below takes it
    // together with the database.
    this.highLevelChangesListProvider = DoubleCheck.provider(HighLevelChangesList_Factory.create(restructureWebrootIndexProvider, extractPlainTextProvider, fixNodeVersionOrderProvider, setAdminUserFlagProvider));
    this.highLevelChangelogSystemImplProvider = DoubleCheck.provider(HighLevelChangelogSystemImpl_Factory.create((Provider) orientDBDatabaseProvider, highLevelChangesListProvider));
    // Micrometer options built from configuration and the meter registry; the bootstrap
    // initializer receives this provider.
    this.micrometerMetricsOptionsProvider = DoubleCheck.provider(MicrometerModule_MicrometerMetricsOptionsFactory.create(configurationProvider, meterRegistryProvider));
    this.changelogSystemImplProvider = DoubleCheck.provider(ChangelogSystemImpl_Factory.create((Provider) orientDBDatabaseProvider, configurationProvider));
    // Attaches the bootstrap initializer, the target that every earlier raw-cast
    // bootstrapInitializerImplProvider reference has been waiting for; its eighteen dependencies
    // include the core verticle loader and changelog systems, which themselves depend on the
    // initializer, so this must come after all of them and before any get() on it.
    DelegateFactory.setDelegate(bootstrapInitializerImplProvider, DoubleCheck.provider(BootstrapInitializerImpl_Factory.create(serverSchemaStorageImplProvider, (Provider) orientDBDatabaseProvider, searchProvider, passwordEncoderProvider, distributedEventManagerProvider, indexHandlerRegistryImplProvider, coreVerticleLoaderProvider, (Provider) highLevelChangelogSystemImplProvider, cacheRegistryImplProvider, (Provider) meshPluginManagerImplProvider, configurationProvider, routerStorageRegistryImplProvider, micrometerMetricsOptionsProvider, localConfigApiProvider, masterElectorProvider, (Provider) orientDBDaoCollectionProvider, (Provider) changelogSystemImplProvider, (Provider) livenessManagerImplProvider)));
    // Assigned after the delegate is set, though it only captures the provider, so it would work
    // either way as long as no get() happens earlier.
    this.graphUserPropertiesImplProvider = DoubleCheck.provider(GraphUserPropertiesImpl_Factory.create((Provider) bootstrapInitializerImplProvider));
    // Both name caches share the event-aware cache factory and the cache registry.
    this.projectBranchNameCacheImplProvider = DoubleCheck.provider(ProjectBranchNameCacheImpl_Factory.create(eventAwareCacheFactoryProvider, (Provider) cacheRegistryImplProvider));
    this.projectNameCacheImplProvider = DoubleCheck.provider(ProjectNameCacheImpl_Factory.create(eventAwareCacheFactoryProvider, (Provider) cacheRegistryImplProvider));
    // Local client built from the CRUD, upload, webroot, admin, authentication, utility, branch
    // and plugin handlers plus Vert.x; scoped so one client is shared.
    this.meshLocalClientImplProvider = DoubleCheck.provider(MeshLocalClientImpl_Factory.create(userCrudHandlerProvider, roleCrudHandlerImplProvider, groupCrudHandlerProvider, schemaCrudHandlerProvider, microschemaCrudHandlerProvider, tagCrudHandlerProvider, tagFamilyCrudHandlerProvider, projectCrudHandlerProvider, nodeCrudHandlerProvider, binaryUploadHandlerImplProvider, s3BinaryUploadHandlerImplProvider, s3BinaryMetadataExtractionHandlerImplProvider, webRootHandlerProvider, webRootFieldHandlerProvider, adminHandlerProvider, adminIndexHandlerProvider, authenticationRestHandlerProvider, utilityHandlerProvider, branchCrudHandlerProvider, pluginHandlerProvider, vertxProvider));
    // Version purge uses the bulk action context through a raw cast in addition to the database
    // and configuration.
    this.projectVersionPurgeHandlerImplProvider = DoubleCheck.provider(ProjectVersionPurgeHandlerImpl_Factory.create((Provider) orientDBDatabaseProvider, (Provider) bulkActionContextImplProvider, configurationProvider));
    // Node and micronode migrations take the write lock; the branch migration below is created
    // without it.
    this.nodeMigrationImplProvider = DoubleCheck.provider(NodeMigrationImpl_Factory.create((Provider) orientDBDatabaseProvider, binaryUploadHandlerImplProvider, (Provider) metricsServiceImplProvider, (Provider) eventQueueBatchImplProvider, (Provider) writeLockImplProvider));
    this.branchMigrationImplProvider = DoubleCheck.provider(BranchMigrationImpl_Factory.create((Provider) orientDBDatabaseProvider, binaryUploadHandlerImplProvider, (Provider) metricsServiceImplProvider, (Provider) eventQueueBatchImplProvider));
    this.micronodeMigrationImplProvider = DoubleCheck.provider(MicronodeMigrationImpl_Factory.create((Provider) orientDBDatabaseProvider, binaryUploadHandlerImplProvider, (Provider) metricsServiceImplProvider, (Provider) eventQueueBatchImplProvider, (Provider) writeLockImplProvider));
    // Endpoint registry uses Vert.x, configuration and the router storage registry, the last one
    // through a raw cast.
    this.endpointRegistryImplProvider = DoubleCheck.provider(EndpointRegistryImpl_Factory.create(vertxProvider, configurationProvider, (Provider) routerStorageRegistryImplProvider));
  }
}
