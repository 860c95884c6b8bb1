/*
 * Wires the dependency graph for an OrientDB-backed Mesh server, putting one javax.inject.Provider
 * into a field for each service inside initialize, in a fixed order. The configuration, the Mesh
 * instance and an optional search provider type come in as fixed-instance providers. Most other
 * services are wrapped in DoubleCheck, so each is built once on its first get() and then shared; a
 * few are unscoped and build a fresh object on every get(). Three DelegateFactory placeholders
 * (bootstrap initializer, permission properties, database) let services that depend on each other
 * be wired before their targets exist, and two of them receive their real provider later in the
 * same method. Data flows from metrics and caches through the DAO wrappers and actions into a DAO
 * collection, then into the database, the cluster and lock services, the per-entity search index
 * handlers and their registry, and finally authentication, local config and coordination.
 */
package com.elbedor.mesh.dagger;

import com.elbedor.elasticsearch.client.ElasticsearchClient;
import com.elbedor.mesh.Mesh;
import com.elbedor.mesh.auth.AuthHandlerContainer_Factory;
import com.elbedor.mesh.auth.AuthServicePluginRegistry_Factory;
import com.elbedor.mesh.cache.CacheRegistryImpl;
import com.elbedor.mesh.cache.CacheRegistryImpl_Factory;
import com.elbedor.mesh.cache.PermissionCacheImpl;
import com.elbedor.mesh.cache.PermissionCacheImpl_Factory;
import com.elbedor.mesh.cache.impl.EventAwareCacheFactory;
import com.elbedor.mesh.cache.impl.EventAwareCacheFactory_Factory;
import com.elbedor.mesh.cli.BootstrapInitializerImpl;
import com.elbedor.mesh.core.actions.impl.BranchDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.BranchDAOActionsImpl_Factory;
import com.elbedor.mesh.core.actions.impl.GroupDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.GroupDAOActionsImpl_Factory;
import com.elbedor.mesh.core.actions.impl.MicroschemaDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.MicroschemaDAOActionsImpl_Factory;
import com.elbedor.mesh.core.actions.impl.ProjectDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.ProjectDAOActionsImpl_Factory;
import com.elbedor.mesh.core.actions.impl.RoleDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.RoleDAOActionsImpl_Factory;
import com.elbedor.mesh.core.actions.impl.SchemaDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.SchemaDAOActionsImpl_Factory;
import com.elbedor.mesh.core.actions.impl.TagDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.TagDAOActionsImpl_Factory;
import com.elbedor.mesh.core.actions.impl.TagFamilyDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.TagFamilyDAOActionsImpl_Factory;
import com.elbedor.mesh.core.actions.impl.UserDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.UserDAOActionsImpl_Factory;
import com.elbedor.mesh.core.context.impl.GraphContextDataRegistryImpl;
import com.elbedor.mesh.core.context.impl.GraphContextDataRegistryImpl_Factory;
import com.elbedor.mesh.core.data.PersistenceClassMapImpl;
import com.elbedor.mesh.core.data.PersistenceClassMapImpl_Factory;
import com.elbedor.mesh.core.data.binary.impl.BinariesImpl;
import com.elbedor.mesh.core.data.binary.impl.BinariesImpl_Factory;
import com.elbedor.mesh.core.data.dao.OrientDBDaoCollection;
import com.elbedor.mesh.core.data.dao.OrientDBDaoCollection_Factory;
import com.elbedor.mesh.core.data.dao.impl.BinaryDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.BinaryDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.BranchDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.BranchDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.ContentDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.ContentDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.GroupDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.GroupDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.JobDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.JobDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.LanguageDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.LanguageDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.MicroschemaDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.MicroschemaDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.NodeDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.NodeDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.ProjectDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.ProjectDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.RoleDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.RoleDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.S3BinaryDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.S3BinaryDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.SchemaDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.SchemaDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.TagDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.TagDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.TagFamilyDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.TagFamilyDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.UserDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.UserDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl_Factory;
import com.elbedor.mesh.core.data.s3binary.impl.S3BinariesImpl;
import com.elbedor.mesh.core.data.s3binary.impl.S3BinariesImpl_Factory;
import com.elbedor.mesh.core.data.schema.handler.MicroschemaComparatorImpl;
import com.elbedor.mesh.core.data.schema.handler.MicroschemaComparatorImpl_Factory;
import com.elbedor.mesh.core.data.schema.handler.SchemaComparatorImpl;
import com.elbedor.mesh.core.data.schema.handler.SchemaComparatorImpl_Factory;
import com.elbedor.mesh.core.data.service.ServerSchemaStorageImpl;
import com.elbedor.mesh.core.data.service.ServerSchemaStorageImpl_Factory;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi_Factory;
import com.elbedor.mesh.core.verticle.handler.WriteLockImpl_Factory;
import com.elbedor.mesh.dagger.module.MeshModule_HazelcastFactory;
import com.elbedor.mesh.dagger.module.MeshModule_PasswordEncoderFactory;
import com.elbedor.mesh.dagger.module.MeshModule_RxVertxFactory;
import com.elbedor.mesh.dagger.module.MeshModule_VertxFactory;
import com.elbedor.mesh.dagger.module.MicrometerModule_MeterRegistryFactory;
import com.elbedor.mesh.dagger.module.SearchProviderModule_SearchClientFactory;
import com.elbedor.mesh.dagger.module.SearchProviderModule_SearchProviderFactory;
import com.elbedor.mesh.data.dao.util.CommonDaoHelper;
import com.elbedor.mesh.data.dao.util.CommonDaoHelper_Factory;
import com.elbedor.mesh.distributed.DistributedEventManager_Factory;
import com.elbedor.mesh.distributed.coordinator.Coordinator_Factory;
import com.elbedor.mesh.distributed.coordinator.MasterElector_Factory;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.event.impl.EventQueueBatchImpl;
import com.elbedor.mesh.event.impl.EventQueueBatchImpl_Factory;
import com.elbedor.mesh.graphdb.OrientDBDatabase;
import com.elbedor.mesh.graphdb.OrientDBDatabase_Factory;
import com.elbedor.mesh.graphdb.cluster.OrientDBClusterManager_Factory;
import com.elbedor.mesh.graphdb.cluster.TxCleanupTask_Factory;
import com.elbedor.mesh.graphdb.dagger.TransactionComponent;
import com.elbedor.mesh.graphdb.index.OrientDBIndexHandler;
import com.elbedor.mesh.graphdb.index.OrientDBIndexHandler_Factory;
import com.elbedor.mesh.graphdb.index.OrientDBTypeHandler;
import com.elbedor.mesh.graphdb.index.OrientDBTypeHandler_Factory;
import com.elbedor.mesh.metric.MetricsServiceImpl;
import com.elbedor.mesh.metric.MetricsServiceImpl_Factory;
import com.elbedor.mesh.router.RouterStorageRegistryImpl;
import com.elbedor.mesh.router.RouterStorageRegistryImpl_Factory;
import com.elbedor.mesh.search.IndexHandlerRegistryImpl_Factory;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.impl.ElasticSearchProvider;
import com.elbedor.mesh.search.impl.ElasticSearchProvider_Factory;
import com.elbedor.mesh.search.impl.SearchMappingsCacheImpl;
import com.elbedor.mesh.search.impl.SearchMappingsCacheImpl_Factory;
import com.elbedor.mesh.search.index.BucketManagerImpl;
import com.elbedor.mesh.search.index.BucketManagerImpl_Factory;
import com.elbedor.mesh.search.index.group.GroupIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.group.GroupMappingProvider_Factory;
import com.elbedor.mesh.search.index.group.GroupTransformer_Factory;
import com.elbedor.mesh.search.index.metric.SyncMetersFactory;
import com.elbedor.mesh.search.index.metric.SyncMetersFactory_Factory;
import com.elbedor.mesh.search.index.microschema.MicroschemaContainerIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.microschema.MicroschemaMappingProvider_Factory;
import com.elbedor.mesh.search.index.microschema.MicroschemaTransformer_Factory;
import com.elbedor.mesh.search.index.node.NodeContainerMappingProviderImpl;
import com.elbedor.mesh.search.index.node.NodeContainerMappingProviderImpl_Factory;
import com.elbedor.mesh.search.index.node.NodeContainerTransformer;
import com.elbedor.mesh.search.index.node.NodeContainerTransformer_Factory;
import com.elbedor.mesh.search.index.node.NodeIndexHandlerImpl;
import com.elbedor.mesh.search.index.node.NodeIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.project.ProjectIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.project.ProjectMappingProvider_Factory;
import com.elbedor.mesh.search.index.project.ProjectTransformer_Factory;
import com.elbedor.mesh.search.index.role.RoleIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.role.RoleMappingProvider_Factory;
import com.elbedor.mesh.search.index.role.RoleTransformer_Factory;
import com.elbedor.mesh.search.index.schema.SchemaContainerIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.schema.SchemaMappingProvider_Factory;
import com.elbedor.mesh.search.index.schema.SchemaTransformer_Factory;
import com.elbedor.mesh.search.index.tag.TagIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.tag.TagMappingProvider_Factory;
import com.elbedor.mesh.search.index.tag.TagTransformer_Factory;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyMappingProvider_Factory;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyTransformer_Factory;
import com.elbedor.mesh.search.index.user.UserIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.user.UserMappingProvider_Factory;
import com.elbedor.mesh.search.index.user.UserTransformer_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.MeshHelper;
import com.elbedor.mesh.search.verticle.eventhandler.MeshHelper_Factory;
import com.syncleus.ferma.ext.orientdb3.PermissionRootsImpl_Factory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import io.micrometer.core.instrument.MeterRegistry;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

import javax.inject.Provider;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * Implements OrientDBMeshComponent by holding a provider per service; a consumer obtains an object
 * by calling get() on the matching field. No object is built while initialize runs, because every
 * factory call there only stores the providers it is handed and no get() is invoked. Objects come
 * into being on first demand.
 */
public final class DaggerOrientDBMeshComponent implements OrientDBMeshComponent {
  /**
   * Memoized with DoubleCheck and built by a factory with no inputs, so this provider imposes no
   * ordering constraint inside initialize.
   */
  private Provider<ServerSchemaStorageImpl> serverSchemaStorageImplProvider;
  /**
   * Always returns the very MeshOptions instance passed to initialize; it is handed to caches,
   * search, metrics, mapping providers, the database and the coordination services.
   */
  private Provider<MeshOptions> configurationProvider;
  /**
   * A DelegateFactory placeholder, typed to the concrete class, that is passed through raw casts
   * to many factories; a get() on it before a delegate has been set throws IllegalStateException.
   */
  private Provider<BootstrapInitializerImpl> bootstrapInitializerImplProvider;
  /**
   * Not memoized, so each get() calls the module's Vert.x factory method again with the bootstrap
   * placeholder; whether the same Vertx comes back depends on that module method.
   */
  private Provider<Vertx> vertxProvider;
  /**
   * Placeholder used to break the cycle between permission properties and the role DAO wrapper,
   * each of which needs the other.
   */
  private Provider<PermissionPropertiesImpl> permissionPropertiesImplProvider;
  private Provider<MeterRegistry> meterRegistryProvider;
  private Provider<MetricsServiceImpl> metricsServiceImplProvider;
  private Provider<EventAwareCacheFactory> eventAwareCacheFactoryProvider;
  private Provider<CacheRegistryImpl> cacheRegistryImplProvider;
  private Provider<PermissionCacheImpl> permissionCacheImplProvider;
  private Provider<CommonDaoHelper> commonDaoHelperProvider;
  private Provider<RoleDaoWrapperImpl> roleDaoWrapperImplProvider;
  private Provider<BCryptPasswordEncoder> passwordEncoderProvider;
  /**
   * Unscoped: each get() constructs a new UserDaoWrapperImpl, although all of these share the
   * memoized encoder, permission cache and permission properties.
   */
  private Provider<UserDaoWrapperImpl> userDaoWrapperImplProvider;
  private Provider<UserDAOActionsImpl> userDAOActionsImplProvider;
  private Provider<GroupDaoWrapperImpl> groupDaoWrapperImplProvider;
  private Provider<GroupDAOActionsImpl> groupDAOActionsImplProvider;
  private Provider<RoleDAOActionsImpl> roleDAOActionsImplProvider;
  private Provider<RouterStorageRegistryImpl> routerStorageRegistryImplProvider;
  private Provider<ProjectDaoWrapperImpl> projectDaoWrapperImplProvider;
  private Provider<ProjectDAOActionsImpl> projectDAOActionsImplProvider;
  private Provider<TagFamilyDaoWrapperImpl> tagFamilyDaoWrapperImplProvider;
  private Provider<TagFamilyDAOActionsImpl> tagFamilyDAOActionsImplProvider;
  private Provider<TagDaoWrapperImpl> tagDaoWrapperImplProvider;
  private Provider<TagDAOActionsImpl> tagDAOActionsImplProvider;
  private Provider<BranchDaoWrapperImpl> branchDaoWrapperImplProvider;
  private Provider<BranchDAOActionsImpl> branchDAOActionsImplProvider;
  /**
   * May hold null, because it is filled through createNullable rather than create.
   */
  private Provider<SearchProviderType> searchProviderTypeProvider;
  private Provider<ElasticsearchClient<JsonObject>> searchClientProvider;
  private Provider<SearchMappingsCacheImpl> searchMappingsCacheImplProvider;
  private Provider<ElasticSearchProvider> elasticSearchProvider;
  private Provider<SearchProvider> searchProvider;
  /**
   * Placeholder for the database, which sits at the centre of the second cycle: many services need
   * it, and it needs the DAO collection built from those services.
   */
  private Provider<OrientDBDatabase> orientDBDatabaseProvider;
  private Provider<MeshHelper> meshHelperProvider;
  private Provider<SyncMetersFactory> syncMetersFactoryProvider;
  private Provider<BucketManagerImpl> bucketManagerImplProvider;
  private Provider<NodeContainerTransformer> nodeContainerTransformerProvider;
  private Provider<NodeContainerMappingProviderImpl> nodeContainerMappingProviderImplProvider;
  private Provider<NodeIndexHandlerImpl> nodeIndexHandlerImplProvider;
  /**
   * Unscoped, so any consumer that calls get() more than once receives a distinct
   * EventQueueBatchImpl each time.
   */
  private Provider<EventQueueBatchImpl> eventQueueBatchImplProvider;
  private Provider<SchemaComparatorImpl> schemaComparatorImplProvider;
  private Provider<SchemaDaoWrapperImpl> schemaDaoWrapperImplProvider;
  private Provider<SchemaDAOActionsImpl> schemaDAOActionsImplProvider;
  private Provider<MicroschemaComparatorImpl> microschemaComparatorImplProvider;
  private Provider<MicroschemaDaoWrapperImpl> microschemaDaoWrapperImplProvider;
  private Provider<MicroschemaDAOActionsImpl> microschemaDAOActionsImplProvider;
  private Provider<NodeDaoWrapperImpl> nodeDaoWrapperImplProvider;
  private Provider<ContentDaoWrapperImpl> contentDaoWrapperImplProvider;
  private Provider<LanguageDaoWrapperImpl> languageDaoWrapperImplProvider;
  private Provider<BinariesImpl> binariesImplProvider;
  private Provider<BinaryDaoWrapperImpl> binaryDaoWrapperImplProvider;
  private Provider<S3BinariesImpl> s3BinariesImplProvider;
  private Provider<S3BinaryDaoWrapperImpl> s3BinaryDaoWrapperImplProvider;
  private Provider<JobDaoWrapperImpl> jobDaoWrapperImplProvider;
  private Provider<GraphContextDataRegistryImpl> graphContextDataRegistryImplProvider;
  private Provider<OrientDBDaoCollection> orientDBDaoCollectionProvider;
  private Provider<OrientDBTypeHandler> orientDBTypeHandlerProvider;
  private Provider<PersistenceClassMapImpl> persistenceClassMapImplProvider;
  private Provider<OrientDBIndexHandler> orientDBIndexHandlerProvider;
  private Provider<Mesh> meshProvider;

  /**
   * Fills every provider field from three caller-supplied values. The steps run top to bottom
   * because each factory captures the provider objects passed to it: a field must be assigned
   * before a later line hands it on, or null would be captured instead. The unchecked suppression
   * covers the raw Provider casts, which let a provider with one type argument fill a parameter
   * declared with another. InstanceFactory.create rejects null for configurationParam and
   * meshParam, while searchProviderTypeParam may be null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final MeshOptions configurationParam,
      final Mesh meshParam, final SearchProviderType searchProviderTypeParam) {
    // DoubleCheck makes the first get() create the storage and every later get() return that same
    // object; each DoubleCheck line below follows this pattern.
    this.serverSchemaStorageImplProvider = DoubleCheck.provider(ServerSchemaStorageImpl_Factory.create());
    // InstanceFactory.create throws on a null argument, so a null configuration stops initialize
    // at this point.
    this.configurationProvider = InstanceFactory.create(configurationParam);
    // Created empty so the factories below can receive it before any real BootstrapInitializerImpl
    // provider exists. No delegate is assigned to it inside initialize.
    this.bootstrapInitializerImplProvider = new DelegateFactory<BootstrapInitializerImpl>();
    // Consumers that capture this unmemoized provider include the cache factory, the permission
    // cache, the search provider, event batches, the cluster manager and the database.
    this.vertxProvider = MeshModule_VertxFactory.create((Provider) bootstrapInitializerImplProvider);
    // Role DAO wrapper needs permission properties, and PermissionPropertiesImpl needs the role
    // DAO wrapper. This placeholder is passed to the wrapper first and receives its delegate once
    // the wrapper provider exists.
    this.permissionPropertiesImplProvider = new DelegateFactory<PermissionPropertiesImpl>();
    // Built from configuration alone; the memoized metrics service on the next line wraps it, so
    // the sync meters, transaction cleanup, write lock, cache factory and database all share one
    // metrics service.
    this.meterRegistryProvider = DoubleCheck.provider(MicrometerModule_MeterRegistryFactory.create(configurationProvider));
    this.metricsServiceImplProvider = DoubleCheck.provider(MetricsServiceImpl_Factory.create(configurationProvider, meterRegistryProvider));
    // Permission cache and search mappings cache are both made through this one memoized cache
    // factory, which combines Vert.x, configuration and metrics.
    this.eventAwareCacheFactoryProvider = DoubleCheck.provider(EventAwareCacheFactory_Factory.create(vertxProvider, configurationProvider, (Provider) metricsServiceImplProvider));
    // Registry with no inputs, handed to both the permission cache and the search mappings cache,
    // so both receive the same instance.
    this.cacheRegistryImplProvider = DoubleCheck.provider(CacheRegistryImpl_Factory.create());
    // Memoized permission cache, later passed to the role, user and group wrappers and to the
    // distributed event manager, so all of them hold one cache object.
    this.permissionCacheImplProvider = DoubleCheck.provider(PermissionCacheImpl_Factory.create(eventAwareCacheFactoryProvider, vertxProvider, (Provider) cacheRegistryImplProvider, configurationProvider));
    this.commonDaoHelperProvider = DoubleCheck.provider(CommonDaoHelper_Factory.create());
    // Built while permissionPropertiesImplProvider is still empty. This works because the factory
    // only stores the placeholder, and the placeholder gets its delegate in the very next
    // statement.
    this.roleDaoWrapperImplProvider = DoubleCheck.provider(RoleDaoWrapperImpl_Factory.create((Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider, (Provider) permissionCacheImplProvider, commonDaoHelperProvider));
    // Closes the first cycle: from here on, get() on permission properties yields one memoized
    // PermissionPropertiesImpl built from the role wrapper provider. Every DAO wrapper below takes
    // this same placeholder object, so all of them see the delegate without being rewired.
    // setDelegate may be called only once for a given placeholder.
    DelegateFactory.setDelegate(
        permissionPropertiesImplProvider,
        DoubleCheck.provider(PermissionPropertiesImpl_Factory.create((Provider) roleDaoWrapperImplProvider)));
    // Module-provided BCryptPasswordEncoder, memoized so every user wrapper created below shares
    // one encoder.
    this.passwordEncoderProvider = DoubleCheck.provider(MeshModule_PasswordEncoderFactory.create());
    this.userDaoWrapperImplProvider = UserDaoWrapperImpl_Factory.create((Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider, (Provider) passwordEncoderProvider, (Provider) permissionCacheImplProvider);
    // Action objects from here on are memoized, and all but the tag actions are built with no
    // inputs. Each one is later passed next to its wrapper into the DAO collection.
    this.userDAOActionsImplProvider = DoubleCheck.provider(UserDAOActionsImpl_Factory.create());
    // Memoized group wrapper that shares the bootstrap placeholder, permission properties and
    // permission cache with the role and user wrappers.
    this.groupDaoWrapperImplProvider = DoubleCheck.provider(GroupDaoWrapperImpl_Factory.create((Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider, (Provider) permissionCacheImplProvider));
    this.groupDAOActionsImplProvider = DoubleCheck.provider(GroupDAOActionsImpl_Factory.create());
    this.roleDAOActionsImplProvider = DoubleCheck.provider(RoleDAOActionsImpl_Factory.create());
    // The project wrapper and the distributed event manager built near the end both receive this
    // memoized router storage registry, so they hold the same instance.
    this.routerStorageRegistryImplProvider = DoubleCheck.provider(RouterStorageRegistryImpl_Factory.create());
    this.projectDaoWrapperImplProvider = DoubleCheck.provider(ProjectDaoWrapperImpl_Factory.create((Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider, (Provider) routerStorageRegistryImplProvider));
    this.projectDAOActionsImplProvider = DoubleCheck.provider(ProjectDAOActionsImpl_Factory.create());
    // Unscoped like the user wrapper: each get() builds a new tag family wrapper from the
    // bootstrap placeholder and permission properties.
    this.tagFamilyDaoWrapperImplProvider = TagFamilyDaoWrapperImpl_Factory.create((Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider);
    this.tagFamilyDAOActionsImplProvider = DoubleCheck.provider(TagFamilyDAOActionsImpl_Factory.create());
    // Tag wrapper is also unscoped, taking the same two inputs as the tag family wrapper.
    this.tagDaoWrapperImplProvider = TagDaoWrapperImpl_Factory.create((Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider);
    // Tag actions are the only action class here that takes an input, the bootstrap placeholder.
    this.tagDAOActionsImplProvider = DoubleCheck.provider(TagDAOActionsImpl_Factory.create((Provider) bootstrapInitializerImplProvider));
    this.branchDaoWrapperImplProvider = DoubleCheck.provider(BranchDaoWrapperImpl_Factory.create((Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider));
    this.branchDAOActionsImplProvider = DoubleCheck.provider(BranchDAOActionsImpl_Factory.create());
    // Unlike create, createNullable accepts a null searchProviderTypeParam. The search provider
    // module later receives this provider along with configuration and the Elasticsearch provider,
    // and the SearchProvider it returns comes from that module method.
    this.searchProviderTypeProvider = InstanceFactory.createNullable(searchProviderTypeParam);
    // Elasticsearch client built from configuration only and memoized, so the Elasticsearch
    // provider below holds a single client.
    this.searchClientProvider = DoubleCheck.provider(SearchProviderModule_SearchClientFactory.create(configurationProvider));
    this.searchMappingsCacheImplProvider = DoubleCheck.provider(SearchMappingsCacheImpl_Factory.create(eventAwareCacheFactoryProvider, (Provider) cacheRegistryImplProvider, configurationProvider));
    // Combines Vert.x, configuration, the shared client and the search mappings cache. It is
    // passed into the search provider module as one of its inputs.
    this.elasticSearchProvider = DoubleCheck.provider(ElasticSearchProvider_Factory.create(vertxProvider, configurationProvider, searchClientProvider, (Provider) searchMappingsCacheImplProvider));
    this.searchProvider = DoubleCheck.provider(SearchProviderModule_SearchProviderFactory.create(searchProviderTypeProvider, configurationProvider, elasticSearchProvider));
    // Second placeholder. The node index handler, both binary stores, the content wrapper and
    // others need the database, while the database itself needs the DAO collection built from
    // them. Its delegate is therefore set only after all of those are assigned.
    this.orientDBDatabaseProvider = new DelegateFactory<OrientDBDatabase>();
    // Unscoped, so each get() builds a new MeshHelper from the database placeholder, configuration
    // and the bootstrap placeholder.
    this.meshHelperProvider = MeshHelper_Factory.create((Provider) orientDBDatabaseProvider, configurationProvider, (Provider) bootstrapInitializerImplProvider);
    this.syncMetersFactoryProvider = DoubleCheck.provider(SyncMetersFactory_Factory.create((Provider) metricsServiceImplProvider));
    // Memoized bucket manager over configuration and the database placeholder; every entity index
    // handler below receives this same provider.
    this.bucketManagerImplProvider = DoubleCheck.provider(BucketManagerImpl_Factory.create(configurationProvider, (Provider) orientDBDatabaseProvider));
    this.nodeContainerTransformerProvider = DoubleCheck.provider(NodeContainerTransformer_Factory.create(configurationProvider));
    this.nodeContainerMappingProviderImplProvider = DoubleCheck.provider(NodeContainerMappingProviderImpl_Factory.create(configurationProvider));
    // Takes nine providers, a pattern repeated by every entity handler below: search provider,
    // database placeholder, bootstrap placeholder, mesh helper, configuration, sync meters and
    // bucket manager, followed by that entity's own transformer and mapping provider.
    this.nodeIndexHandlerImplProvider = DoubleCheck.provider(NodeIndexHandlerImpl_Factory.create(searchProvider, (Provider) orientDBDatabaseProvider, (Provider) bootstrapInitializerImplProvider, meshHelperProvider, configurationProvider, syncMetersFactoryProvider, (Provider) bucketManagerImplProvider, nodeContainerTransformerProvider, nodeContainerMappingProviderImplProvider));
    this.eventQueueBatchImplProvider = EventQueueBatchImpl_Factory.create(vertxProvider, configurationProvider);
    this.schemaComparatorImplProvider = DoubleCheck.provider(SchemaComparatorImpl_Factory.create());
    // Unscoped schema wrapper that links the DAO layer to search through the node index handler.
    // That handler already depends on the database placeholder, so this is one path of the cycle
    // the database delegate closes below.
    this.schemaDaoWrapperImplProvider = SchemaDaoWrapperImpl_Factory.create((Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider, vertxProvider, (Provider) nodeIndexHandlerImplProvider, (Provider) eventQueueBatchImplProvider, (Provider) schemaComparatorImplProvider);
    this.schemaDAOActionsImplProvider = DoubleCheck.provider(SchemaDAOActionsImpl_Factory.create());
    this.microschemaComparatorImplProvider = DoubleCheck.provider(MicroschemaComparatorImpl_Factory.create());
    // Microschema wrapper is unscoped and pairs with its memoized microschema comparator, as the
    // schema wrapper does with the schema comparator.
    this.microschemaDaoWrapperImplProvider = MicroschemaDaoWrapperImpl_Factory.create((Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider, (Provider) microschemaComparatorImplProvider);
    this.microschemaDAOActionsImplProvider = DoubleCheck.provider(MicroschemaDAOActionsImpl_Factory.create());
    this.nodeDaoWrapperImplProvider = DoubleCheck.provider(NodeDaoWrapperImpl_Factory.create((Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider));
    // Unscoped, and its only input is the database placeholder, giving a second direct path from
    // the DAO collection back to the database.
    this.contentDaoWrapperImplProvider = ContentDaoWrapperImpl_Factory.create((Provider) orientDBDatabaseProvider);
    this.languageDaoWrapperImplProvider = DoubleCheck.provider(LanguageDaoWrapperImpl_Factory.create((Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider));
    // Binary and S3 binary storage both take the database placeholder and are memoized. Each one
    // feeds a memoized wrapper that also takes the bootstrap placeholder and permission
    // properties.
    this.binariesImplProvider = DoubleCheck.provider(BinariesImpl_Factory.create((Provider) orientDBDatabaseProvider));
    this.binaryDaoWrapperImplProvider = DoubleCheck.provider(BinaryDaoWrapperImpl_Factory.create((Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider, (Provider) binariesImplProvider));
    this.s3BinariesImplProvider = DoubleCheck.provider(S3BinariesImpl_Factory.create((Provider) orientDBDatabaseProvider));
    this.s3BinaryDaoWrapperImplProvider = DoubleCheck.provider(S3BinaryDaoWrapperImpl_Factory.create((Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider, (Provider) s3BinariesImplProvider));
    this.jobDaoWrapperImplProvider = DoubleCheck.provider(JobDaoWrapperImpl_Factory.create((Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider));
    this.graphContextDataRegistryImplProvider = DoubleCheck.provider(GraphContextDataRegistryImpl_Factory.create());
    // Receives twenty-five providers in an order that must match the factory's parameter list: a
    // wrapper followed by its actions for user, group, role, project, tag family, tag, branch,
    // schema and microschema, then the node, content, language, binary, S3 binary and job wrappers
    // and the graph context registry. It is memoized, so the collection is built once on its first
    // get().
    this.orientDBDaoCollectionProvider = DoubleCheck.provider(OrientDBDaoCollection_Factory.create((Provider) userDaoWrapperImplProvider, (Provider) userDAOActionsImplProvider, (Provider) groupDaoWrapperImplProvider, (Provider) groupDAOActionsImplProvider, (Provider) roleDaoWrapperImplProvider, (Provider) roleDAOActionsImplProvider, (Provider) projectDaoWrapperImplProvider, (Provider) projectDAOActionsImplProvider, (Provider) tagFamilyDaoWrapperImplProvider, (Provider) tagFamilyDAOActionsImplProvider, (Provider) tagDaoWrapperImplProvider, (Provider) tagDAOActionsImplProvider, (Provider) branchDaoWrapperImplProvider, (Provider) branchDAOActionsImplProvider, (Provider) schemaDaoWrapperImplProvider, (Provider) schemaDAOActionsImplProvider, (Provider) microschemaDaoWrapperImplProvider, (Provider) microschemaDAOActionsImplProvider, (Provider) nodeDaoWrapperImplProvider, (Provider) contentDaoWrapperImplProvider, (Provider) languageDaoWrapperImplProvider, (Provider) binaryDaoWrapperImplProvider, (Provider) s3BinaryDaoWrapperImplProvider, (Provider) jobDaoWrapperImplProvider, (Provider) graphContextDataRegistryImplProvider));
    // Passes the typed database placeholder without a cast, unlike most lines, because this
    // factory's parameter already matches Provider of OrientDBDatabase.
    this.orientDBTypeHandlerProvider = DoubleCheck.provider(OrientDBTypeHandler_Factory.create(orientDBDatabaseProvider));
    this.persistenceClassMapImplProvider = DoubleCheck.provider(PersistenceClassMapImpl_Factory.create());
    this.orientDBIndexHandlerProvider = DoubleCheck.provider(OrientDBIndexHandler_Factory.create(orientDBDatabaseProvider, (Provider) persistenceClassMapImplProvider));
    // InstanceFactory.create rejects a null meshParam, so initialize fails at this step in that
    // case.
    this.meshProvider = InstanceFactory.create(meshParam);
    // Memoized cluster manager over Mesh, Vert.x, the bootstrap placeholder, configuration and the
    // database placeholder. Both the write lock and the database receive this provider.
    this.orientDBClusterManagerProvider = DoubleCheck.provider(OrientDBClusterManager_Factory.create(meshProvider, vertxProvider, (Provider) bootstrapInitializerImplProvider, configurationProvider, orientDBDatabaseProvider));
    this.txCleanupTaskProvider = DoubleCheck.provider(TxCleanupTask_Factory.create(configurationProvider, (Provider) metricsServiceImplProvider));
    this.permissionRootsImplProvider = DoubleCheck.provider(PermissionRootsImpl_Factory.create((Provider) bootstrapInitializerImplProvider));
    // Hazelcast comes from a module method fed by the database placeholder. It is memoized and
    // shared by the write lock and the master elector.
    this.hazelcastProvider = DoubleCheck.provider(MeshModule_HazelcastFactory.create((Provider) orientDBDatabaseProvider));
    // Write lock combining configuration, Hazelcast, metrics and the cluster manager; it is then
    // handed into the database.
    this.writeLockImplProvider = DoubleCheck.provider(WriteLockImpl_Factory.create(configurationProvider, hazelcastProvider, (Provider) metricsServiceImplProvider, (Provider) orientDBClusterManagerProvider));
    // Anonymous provider without DoubleCheck: each get() returns a new
    // TransactionComponentFactory, so the database receives a provider rather than a single shared
    // factory.
    this.transactionComponentFactoryProvider = new Provider<TransactionComponent.Factory>() {
      @Override
      public TransactionComponent.Factory get() {
        return new TransactionComponentFactory();
      }
    };
    // Closes the database cycle with thirteen inputs. Every earlier consumer captured the
    // placeholder, so from this statement on all of them resolve to one memoized OrientDBDatabase.
    // A get() on the database placeholder before this point would throw because it had no
    // delegate.
    DelegateFactory.setDelegate(
        orientDBDatabaseProvider,
        DoubleCheck.provider(OrientDBDatabase_Factory.create(configurationProvider, vertxProvider, (Provider) bootstrapInitializerImplProvider, (Provider) orientDBDaoCollectionProvider, (Provider) metricsServiceImplProvider, orientDBTypeHandlerProvider, orientDBIndexHandlerProvider, orientDBClusterManagerProvider, txCleanupTaskProvider, (Provider) permissionRootsImplProvider, meshProvider, (Provider) writeLockImplProvider, transactionComponentFactoryProvider)));
    // Receives the same router storage registry and permission cache as the wrappers above. The
    // registry is passed without a cast because its provider type already matches.
    this.distributedEventManagerProvider = DoubleCheck.provider(DistributedEventManager_Factory.create(vertxProvider, (Provider) orientDBDatabaseProvider, (Provider) bootstrapInitializerImplProvider, routerStorageRegistryImplProvider, (Provider) permissionCacheImplProvider));
    // Each remaining entity repeats a triple: a memoized transformer with no inputs, a memoized
    // mapping provider built from configuration, and a memoized index handler that combines the
    // two with the shared nine-input pattern.
    this.userTransformerProvider = DoubleCheck.provider(UserTransformer_Factory.create());
    this.userMappingProvider = DoubleCheck.provider(UserMappingProvider_Factory.create(configurationProvider));
    this.userIndexHandlerImplProvider = DoubleCheck.provider(UserIndexHandlerImpl_Factory.create(searchProvider, (Provider) orientDBDatabaseProvider, (Provider) bootstrapInitializerImplProvider, meshHelperProvider, configurationProvider, syncMetersFactoryProvider, (Provider) bucketManagerImplProvider, userTransformerProvider, userMappingProvider));
    this.groupTransformerProvider = DoubleCheck.provider(GroupTransformer_Factory.create());
    this.groupMappingProvider = DoubleCheck.provider(GroupMappingProvider_Factory.create(configurationProvider));
    this.groupIndexHandlerImplProvider = DoubleCheck.provider(GroupIndexHandlerImpl_Factory.create(searchProvider, (Provider) orientDBDatabaseProvider, (Provider) bootstrapInitializerImplProvider, meshHelperProvider, configurationProvider, syncMetersFactoryProvider, (Provider) bucketManagerImplProvider, groupTransformerProvider, groupMappingProvider));
    this.roleTransformerProvider = DoubleCheck.provider(RoleTransformer_Factory.create());
    this.roleMappingProvider = DoubleCheck.provider(RoleMappingProvider_Factory.create(configurationProvider));
    this.roleIndexHandlerImplProvider = DoubleCheck.provider(RoleIndexHandlerImpl_Factory.create(searchProvider, (Provider) orientDBDatabaseProvider, (Provider) bootstrapInitializerImplProvider, meshHelperProvider, configurationProvider, syncMetersFactoryProvider, (Provider) bucketManagerImplProvider, roleTransformerProvider, roleMappingProvider));
    this.projectTransformerProvider = DoubleCheck.provider(ProjectTransformer_Factory.create());
    this.projectMappingProvider = DoubleCheck.provider(ProjectMappingProvider_Factory.create(configurationProvider));
    this.projectIndexHandlerImplProvider = DoubleCheck.provider(ProjectIndexHandlerImpl_Factory.create(searchProvider, (Provider) orientDBDatabaseProvider, (Provider) bootstrapInitializerImplProvider, meshHelperProvider, configurationProvider, syncMetersFactoryProvider, (Provider) bucketManagerImplProvider, projectTransformerProvider, projectMappingProvider));
    this.tagFamilyTransformerProvider = DoubleCheck.provider(TagFamilyTransformer_Factory.create());
    this.tagFamilyMappingProvider = DoubleCheck.provider(TagFamilyMappingProvider_Factory.create(configurationProvider));
    this.tagFamilyIndexHandlerImplProvider = DoubleCheck.provider(TagFamilyIndexHandlerImpl_Factory.create(searchProvider, (Provider) orientDBDatabaseProvider, (Provider) bootstrapInitializerImplProvider, meshHelperProvider, configurationProvider, syncMetersFactoryProvider, (Provider) bucketManagerImplProvider, tagFamilyTransformerProvider, tagFamilyMappingProvider));
    this.tagTransformerProvider = DoubleCheck.provider(TagTransformer_Factory.create());
    this.tagMappingProvider = DoubleCheck.provider(TagMappingProvider_Factory.create(configurationProvider));
    this.tagIndexHandlerImplProvider = DoubleCheck.provider(TagIndexHandlerImpl_Factory.create(searchProvider, (Provider) orientDBDatabaseProvider, (Provider) bootstrapInitializerImplProvider, meshHelperProvider, configurationProvider, syncMetersFactoryProvider, (Provider) bucketManagerImplProvider, tagTransformerProvider, tagMappingProvider));
    this.schemaTransformerProvider = DoubleCheck.provider(SchemaTransformer_Factory.create());
    this.schemaMappingProvider = DoubleCheck.provider(SchemaMappingProvider_Factory.create(configurationProvider));
    this.schemaContainerIndexHandlerImplProvider = DoubleCheck.provider(SchemaContainerIndexHandlerImpl_Factory.create(searchProvider, (Provider) orientDBDatabaseProvider, (Provider) bootstrapInitializerImplProvider, meshHelperProvider, configurationProvider, syncMetersFactoryProvider, (Provider) bucketManagerImplProvider, schemaTransformerProvider, schemaMappingProvider));
    this.microschemaTransformerProvider = DoubleCheck.provider(MicroschemaTransformer_Factory.create());
    this.microschemaMappingProvider = DoubleCheck.provider(MicroschemaMappingProvider_Factory.create(configurationProvider));
    this.microschemaContainerIndexHandlerImplProvider = DoubleCheck.provider(MicroschemaContainerIndexHandlerImpl_Factory.create(searchProvider, (Provider) orientDBDatabaseProvider, (Provider) bootstrapInitializerImplProvider, meshHelperProvider, configurationProvider, syncMetersFactoryProvider, (Provider) bucketManagerImplProvider, microschemaTransformerProvider, microschemaMappingProvider));
    // Collects the nine memoized index handlers in the order node, user, group, role, project, tag
    // family, tag, schema, microschema. Because each handler is memoized, the registry and the
    // schema wrapper reach the same node handler.
    this.indexHandlerRegistryImplProvider = DoubleCheck.provider(IndexHandlerRegistryImpl_Factory.create(nodeIndexHandlerImplProvider, userIndexHandlerImplProvider, groupIndexHandlerImplProvider, roleIndexHandlerImplProvider, projectIndexHandlerImplProvider, tagFamilyIndexHandlerImplProvider, tagIndexHandlerImplProvider, schemaContainerIndexHandlerImplProvider, microschemaContainerIndexHandlerImplProvider));
    // Unscoped and derived from the unscoped Vert.x provider, so each get() calls the module
    // method again.
    this.rxVertxProvider = MeshModule_RxVertxFactory.create(vertxProvider);
    this.authServicePluginRegistryProvider = DoubleCheck.provider(AuthServicePluginRegistry_Factory.create());
    // Memoized auth handler container, built from Vert.x only; the plugin registry above it takes
    // no inputs.
    this.authHandlerContainerProvider = DoubleCheck.provider(AuthHandlerContainer_Factory.create(vertxProvider));
    // Local config API memoized over the Rx Vert.x provider and configuration.
    this.localConfigApiProvider = DoubleCheck.provider(LocalConfigApi_Factory.create(rxVertxProvider, configurationProvider));
    // Master elector shares the memoized Hazelcast provider with the write lock and also takes
    // configuration and the database placeholder.
    this.masterElectorProvider = DoubleCheck.provider(MasterElector_Factory.create(hazelcastProvider, configurationProvider, (Provider) orientDBDatabaseProvider));
    // Coordinator depends on the elector and configuration, so it must be assigned after
    // masterElectorProvider; it is the last step of initialize.
    this.coordinatorProvider = DoubleCheck.provider(Coordinator_Factory.create(masterElectorProvider, configurationProvider));
  }
}
