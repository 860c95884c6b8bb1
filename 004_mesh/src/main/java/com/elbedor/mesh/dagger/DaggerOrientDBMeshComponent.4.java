/*
 * Builds and exposes the object graph of an OrientDB-backed Mesh server. A Builder collects the
 * options, the Mesh instance and an optional search provider type. The component then answers each
 * accessor, mostly by calling get() on one of its Provider fields. These fields are shared by all
 * accessors and by the nested transaction classes, so a transaction uses the same database,
 * bootstrap initializer, DAO collection, metrics and binary stores as the rest of the server.
 * Per-transaction state enters only through TransactionComponentFactory.create, whose storage and
 * type resolver are combined with those shared dependencies each time tx() builds an OrientDBTx.
 */
package com.elbedor.mesh.dagger;
import com.elbedor.mesh.Mesh;
import com.elbedor.mesh.cache.PermissionCache;
import com.elbedor.mesh.cache.PermissionCacheImpl;
import com.elbedor.mesh.cache.ProjectBranchNameCache;
import com.elbedor.mesh.cache.ProjectBranchNameCacheImpl;
import com.elbedor.mesh.cache.ProjectNameCache;
import com.elbedor.mesh.cache.ProjectNameCacheImpl;
import com.elbedor.mesh.cache.WebrootPathCache;
import com.elbedor.mesh.cache.WebrootPathCacheImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.cli.BootstrapInitializerImpl;
import com.elbedor.mesh.context.BulkActionContext;
import com.elbedor.mesh.context.impl.BulkActionContextImpl;
import com.elbedor.mesh.core.context.impl.GraphContextDataRegistryImpl;
import com.elbedor.mesh.core.data.binary.impl.BinariesImpl;
import com.elbedor.mesh.core.data.dao.OrientDBDaoCollection;
import com.elbedor.mesh.core.data.generic.GraphUserPropertiesImpl;
import com.elbedor.mesh.core.data.generic.PermissionProperties;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl;
import com.elbedor.mesh.core.data.generic.UserProperties;
import com.elbedor.mesh.core.data.s3binary.impl.S3BinariesImpl;
import com.elbedor.mesh.core.data.schema.handler.SchemaComparator;
import com.elbedor.mesh.core.data.schema.handler.SchemaComparatorImpl;
import com.elbedor.mesh.core.data.service.ServerSchemaStorage;
import com.elbedor.mesh.core.data.service.ServerSchemaStorageImpl;
import com.elbedor.mesh.core.db.Tx;
import com.elbedor.mesh.core.endpoint.admin.consistency.ConsistencyCheck;
import com.elbedor.mesh.core.endpoint.role.RoleCrudHandler;
import com.elbedor.mesh.core.image.ImageManipulator;
import com.elbedor.mesh.core.link.WebRootLinkReplacer;
import com.elbedor.mesh.core.link.WebRootLinkReplacerImpl;
import com.elbedor.mesh.core.migration.BranchMigration;
import com.elbedor.mesh.core.migration.MicronodeMigration;
import com.elbedor.mesh.core.migration.NodeMigration;
import com.elbedor.mesh.core.migration.impl.BranchMigrationImpl;
import com.elbedor.mesh.core.migration.impl.MicronodeMigrationImpl;
import com.elbedor.mesh.core.migration.impl.NodeMigrationImpl;
import com.elbedor.mesh.core.project.maintenance.ProjectVersionPurgeHandler;
import com.elbedor.mesh.core.project.maintenance.ProjectVersionPurgeHandlerImpl;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.core.verticle.handler.WriteLockImpl;
import com.elbedor.mesh.core.verticle.job.JobWorkerVerticle;
import com.elbedor.mesh.core.verticle.job.JobWorkerVerticleImpl;
import com.elbedor.mesh.dagger.module.MeshModule_VertxFactory;
import com.elbedor.mesh.dagger.module.OrientDBModule_ConsistencyCheckListFactory;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.event.EventQueueBatch;
import com.elbedor.mesh.event.MeshEventSender;
import com.elbedor.mesh.event.impl.EventQueueBatchImpl;
import com.elbedor.mesh.graphdb.OrientDBDatabase;
import com.elbedor.mesh.graphdb.dagger.TransactionComponent;
import com.elbedor.mesh.graphdb.tx.OrientStorage;
import com.elbedor.mesh.metric.MetricsServiceImpl;
import com.elbedor.mesh.monitor.liveness.LivenessManager;
import com.elbedor.mesh.monitor.liveness.LivenessManagerImpl;
import com.elbedor.mesh.plugin.env.PluginEnvironment;
import com.elbedor.mesh.plugin.manager.MeshPluginManager;
import com.elbedor.mesh.plugin.manager.MeshPluginManagerImpl;
import com.elbedor.mesh.rest.MeshLocalClient;
import com.elbedor.mesh.rest.MeshLocalClientImpl;
import com.elbedor.mesh.router.EndpointRegistry;
import com.elbedor.mesh.router.EndpointRegistryImpl;
import com.elbedor.mesh.router.RouterStorageRegistry;
import com.elbedor.mesh.router.RouterStorageRegistryImpl;
import com.elbedor.mesh.search.IndexHandlerRegistry;
import com.elbedor.mesh.search.IndexHandlerRegistryImpl;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.BucketManager;
import com.elbedor.mesh.search.index.BucketManagerImpl;
import com.elbedor.mesh.search.index.group.GroupIndexHandler;
import com.elbedor.mesh.search.index.group.GroupIndexHandlerImpl;
import com.elbedor.mesh.search.index.microschema.MicroschemaContainerIndexHandlerImpl;
import com.elbedor.mesh.search.index.microschema.MicroschemaIndexHandler;
import com.elbedor.mesh.search.index.node.NodeIndexHandler;
import com.elbedor.mesh.search.index.node.NodeIndexHandlerImpl;
import com.elbedor.mesh.search.index.project.ProjectIndexHandler;
import com.elbedor.mesh.search.index.project.ProjectIndexHandlerImpl;
import com.elbedor.mesh.search.index.role.RoleIndexHandler;
import com.elbedor.mesh.search.index.role.RoleIndexHandlerImpl;
import com.elbedor.mesh.search.index.schema.SchemaContainerIndexHandlerImpl;
import com.elbedor.mesh.search.index.schema.SchemaIndexHandler;
import com.elbedor.mesh.search.index.tag.TagIndexHandler;
import com.elbedor.mesh.search.index.tag.TagIndexHandlerImpl;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyIndexHandler;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyIndexHandlerImpl;
import com.elbedor.mesh.search.index.user.UserIndexHandler;
import com.elbedor.mesh.search.index.user.UserIndexHandlerImpl;
import com.elbedor.mesh.storage.BinaryStorage;
import com.elbedor.mesh.storage.LocalBinaryStorage;
import com.elbedor.mesh.storage.LocalBinaryStorageImpl;
import com.elbedor.mesh.storage.S3BinaryStorage;
import com.elbedor.mesh.storage.s3.S3BinaryStorageImpl;
import com.syncleus.ferma.ext.orientdb3.OrientDBTx;
import com.syncleus.ferma.ext.orientdb3.PermissionRootsImpl;
import com.syncleus.ferma.typeresolvers.TypeResolver;
import dagger.internal.Preconditions;
import io.vertx.core.Vertx;

import java.util.List;

import javax.inject.Provider;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * The unchecked warnings come from bulkProvider and batchProvider, which each return a raw
 * Provider cast from a Provider of the concrete implementation class.
 */
@SuppressWarnings("unchecked")
public final class DaggerOrientDBMeshComponent implements OrientDBMeshComponent {
  /**
   * Returned as-is by options() and passed as the first argument of every OrientDBTx that
   * TransactionComponentImpl builds.
   */
  private final MeshOptions configuration;

  private Provider<ServerSchemaStorageImpl> serverSchemaStorageImplProvider;

  /**
   * Read in two places: boot() returns its instance directly, and vertx() derives the Vert.x
   * instance from that same initializer. It is also the third argument of every OrientDBTx.
   */
  private Provider<BootstrapInitializerImpl> bootstrapInitializerImplProvider;

  private Provider<PermissionPropertiesImpl> permissionPropertiesImplProvider;

  /**
   * No accessor returns the metrics service. It reaches other code as the seventh argument of each
   * OrientDBTx.
   */
  private Provider<MetricsServiceImpl> metricsServiceImplProvider;

  private Provider<PermissionCacheImpl> permissionCacheImplProvider;

  /**
   * Holds the BCrypt implementation, but passwordEncoder() widens it to Spring's PasswordEncoder
   * interface, so callers depend only on encode/matches behaviour.
   */
  private Provider<BCryptPasswordEncoder> passwordEncoderProvider;

  private Provider<RouterStorageRegistryImpl> routerStorageRegistryImplProvider;

  /**
   * Unlike most fields, this one is typed by the interface rather than an Impl class, so
   * searchProvider() returns whatever implementation this provider yields.
   */
  private Provider<SearchProvider> searchProvider;

  /**
   * Shared by database() and by every OrientDBTx, so code inside and outside transactions resolves
   * the database through one provider.
   */
  private Provider<OrientDBDatabase> orientDBDatabaseProvider;

  private Provider<BucketManagerImpl> bucketManagerImplProvider;

  private Provider<NodeIndexHandlerImpl> nodeIndexHandlerImplProvider;

  /**
   * Exposed through batchProvider() as a provider rather than an instance, so callers choose when
   * and how often to call get().
   */
  private Provider<EventQueueBatchImpl> eventQueueBatchImplProvider;

  private Provider<SchemaComparatorImpl> schemaComparatorImplProvider;

  /**
   * Together with the S3 binaries below, this fills the last two arguments of each OrientDBTx; no
   * accessor returns either one.
   */
  private Provider<BinariesImpl> binariesImplProvider;

  private Provider<S3BinariesImpl> s3BinariesImplProvider;

  private Provider<GraphContextDataRegistryImpl> graphContextDataRegistryImplProvider;

  /**
   * Not exposed by any accessor. The DAO collection, permission roots and graph context data
   * registry reach callers only as arguments of each OrientDBTx.
   */
  private Provider<OrientDBDaoCollection> orientDBDaoCollectionProvider;

  private Provider<PermissionRootsImpl> permissionRootsImplProvider;

  private Provider<WriteLockImpl> writeLockImplProvider;

  private Provider<UserIndexHandlerImpl> userIndexHandlerImplProvider;

  private Provider<GroupIndexHandlerImpl> groupIndexHandlerImplProvider;

  private Provider<RoleIndexHandlerImpl> roleIndexHandlerImplProvider;

  private Provider<ProjectIndexHandlerImpl> projectIndexHandlerImplProvider;

  private Provider<TagFamilyIndexHandlerImpl> tagFamilyIndexHandlerImplProvider;

  private Provider<TagIndexHandlerImpl> tagIndexHandlerImplProvider;

  private Provider<SchemaContainerIndexHandlerImpl> schemaContainerIndexHandlerImplProvider;

  private Provider<MicroschemaContainerIndexHandlerImpl> microschemaContainerIndexHandlerImplProvider;

  private Provider<IndexHandlerRegistryImpl> indexHandlerRegistryImplProvider;

  private Provider<MeshPluginManagerImpl> meshPluginManagerImplProvider;

  private Provider<LivenessManagerImpl> livenessManagerImplProvider;

  /**
   * Exposed through bulkProvider() as the provider itself, so each get() on the returned object is
   * a get() on this field.
   */
  private Provider<BulkActionContextImpl> bulkActionContextImplProvider;

  /**
   * Read only by s3binaryStorage(); binaryStorage() does not consult it.
   */
  private Provider<S3BinaryStorageImpl> s3BinaryStorageImplProvider;

  private Provider<ImageManipulator> imageProvider;

  /**
   * Backs both localBinaryStorage() and binaryStorage(), so the generic BinaryStorage accessor
   * resolves to local storage, not to S3.
   */
  private Provider<LocalBinaryStorageImpl> localBinaryStorageImplProvider;

  private Provider<MeshEventSender> meshEventSenderProvider;

  private Provider<WebrootPathCacheImpl> webrootPathCacheImplProvider;

  private Provider<WebRootLinkReplacerImpl> webRootLinkReplacerImplProvider;

  private Provider<JobWorkerVerticleImpl> jobWorkerVerticleImplProvider;

  /**
   * Backs userProperties(); the accessor is typed by the UserProperties interface while the field
   * holds the graph-based implementation.
   */
  private Provider<GraphUserPropertiesImpl> graphUserPropertiesImplProvider;

  private Provider<ProjectBranchNameCacheImpl> projectBranchNameCacheImplProvider;

  private Provider<ProjectNameCacheImpl> projectNameCacheImplProvider;

  private Provider<MeshLocalClientImpl> meshLocalClientImplProvider;

  private Provider<ProjectVersionPurgeHandlerImpl> projectVersionPurgeHandlerImplProvider;

  private Provider<NodeMigrationImpl> nodeMigrationImplProvider;

  private Provider<BranchMigrationImpl> branchMigrationImplProvider;

  private Provider<MicronodeMigrationImpl> micronodeMigrationImplProvider;

  private Provider<EndpointRegistryImpl> endpointRegistryImplProvider;

  @Override
  public MeshOptions options() {
    return configuration;
  }

  /**
   * Holds no Vertx field. Each call fetches the bootstrap initializer from its provider and lets
   * MeshModule_VertxFactory take the Vert.x instance from it, so the result is whatever that
   * initializer offers at call time.
   */
  @Override
  public Vertx vertx() {
    return MeshModule_VertxFactory.vertx(bootstrapInitializerImplProvider.get());
  }

  /**
   * Returns the BCrypt encoder from passwordEncoderProvider under the PasswordEncoder interface.
   */
  @Override
  public PasswordEncoder passwordEncoder() {
    return passwordEncoderProvider.get();
  }

  @Override
  public SchemaComparator schemaComparator() {
    return schemaComparatorImplProvider.get();
  }

  @Override
  public PermissionProperties permissionProperties() {
    return permissionPropertiesImplProvider.get();
  }

  @Override
  public UserProperties userProperties() {
    return graphUserPropertiesImplProvider.get();
  }

  @Override
  public WebrootPathCache pathCache() {
    return webrootPathCacheImplProvider.get();
  }

  @Override
  public PermissionCache permissionCache() {
    return permissionCacheImplProvider.get();
  }

  @Override
  public ProjectBranchNameCache branchCache() {
    return projectBranchNameCacheImplProvider.get();
  }

  @Override
  public ProjectNameCache projectNameCache() {
    return projectNameCacheImplProvider.get();
  }

  /**
   * Built through a private helper method rather than a provider field, unlike most accessors
   * here.
   */
  @Override
  public PluginEnvironment pluginEnv() {
    return getPluginEnvironmentImpl();
  }

  @Override
  public MeshPluginManager pluginManager() {
    return meshPluginManagerImplProvider.get();
  }

  @Override
  public MeshLocalClient meshLocalClientImpl() {
    return meshLocalClientImplProvider.get();
  }

  @Override
  public ImageManipulator imageManipulator() {
    return imageProvider.get();
  }

  @Override
  public LocalBinaryStorage localBinaryStorage() {
    return localBinaryStorageImplProvider.get();
  }

  /**
   * Uses the same provider as localBinaryStorage(); S3 storage is reached only through
   * s3binaryStorage().
   */
  @Override
  public BinaryStorage binaryStorage() {
    return localBinaryStorageImplProvider.get();
  }

  @Override
  public S3BinaryStorage s3binaryStorage() {
    return s3BinaryStorageImplProvider.get();
  }

  /**
   * Returns the provider itself, not an instance. The raw cast is needed because Java generics do
   * not treat Provider<BulkActionContextImpl> as a Provider<BulkActionContext>.
   */
  @Override
  public Provider<BulkActionContext> bulkProvider() {
    return (Provider) bulkActionContextImplProvider;
  }

  @Override
  public WebRootLinkReplacer webRootLinkReplacer() {
    return webRootLinkReplacerImplProvider.get();
  }

  @Override
  public ProjectVersionPurgeHandler projectVersionPurgeHandler() {
    return projectVersionPurgeHandlerImplProvider.get();
  }

  @Override
  public ServerSchemaStorage serverSchemaStorage() {
    return serverSchemaStorageImplProvider.get();
  }

  /**
   * Same raw-cast pattern as bulkProvider: the EventQueueBatchImpl provider is handed out as a
   * Provider<EventQueueBatch>, and each get() on it delegates to eventQueueBatchImplProvider.
   */
  @Override
  public Provider<EventQueueBatch> batchProvider() {
    return (Provider) eventQueueBatchImplProvider;
  }

  @Override
  public SearchProvider searchProvider() {
    return searchProvider.get();
  }

  @Override
  public UserIndexHandler userIndexHandler() {
    return userIndexHandlerImplProvider.get();
  }

  @Override
  public RoleIndexHandler roleIndexHandler() {
    return roleIndexHandlerImplProvider.get();
  }

  @Override
  public GroupIndexHandler groupIndexHandler() {
    return groupIndexHandlerImplProvider.get();
  }

  @Override
  public SchemaIndexHandler schemaContainerIndexHandler() {
    return schemaContainerIndexHandlerImplProvider.get();
  }

  @Override
  public MicroschemaIndexHandler microschemaContainerIndexHandler() {
    return microschemaContainerIndexHandlerImplProvider.get();
  }

  @Override
  public TagIndexHandler tagIndexHandler() {
    return tagIndexHandlerImplProvider.get();
  }

  @Override
  public TagFamilyIndexHandler tagFamilyIndexHandler() {
    return tagFamilyIndexHandlerImplProvider.get();
  }

  @Override
  public ProjectIndexHandler projectIndexHandler() {
    return projectIndexHandlerImplProvider.get();
  }

  /**
   * The accessor name says node container, but it returns the NodeIndexHandler taken from
   * nodeIndexHandlerImplProvider.
   */
  @Override
  public NodeIndexHandler nodeContainerIndexHandler() {
    return nodeIndexHandlerImplProvider.get();
  }

  @Override
  public IndexHandlerRegistry indexHandlerRegistry() {
    return indexHandlerRegistryImplProvider.get();
  }

  @Override
  public NodeMigration nodeMigrationHandler() {
    return nodeMigrationImplProvider.get();
  }

  @Override
  public BranchMigration branchMigrationHandler() {
    return branchMigrationImplProvider.get();
  }

  @Override
  public MicronodeMigration micronodeMigrationHandler() {
    return micronodeMigrationImplProvider.get();
  }

  @Override
  public JobWorkerVerticle jobWorkerVerticle() {
    return jobWorkerVerticleImplProvider.get();
  }

  /**
   * Like pluginEnv(), this goes through a private helper instead of a stored provider.
   */
  @Override
  public RoleCrudHandler roleCrudHandler() {
    return getRoleCrudHandlerImpl();
  }

  @Override
  public EndpointRegistry endpointRegistry() {
    return endpointRegistryImplProvider.get();
  }

  @Override
  public RouterStorageRegistry routerStorageRegistry() {
    return routerStorageRegistryImplProvider.get();
  }

  /**
   * Exposed under the name globalLock, and backed by the WriteLockImpl provider.
   */
  @Override
  public WriteLock globalLock() {
    return writeLockImplProvider.get();
  }

  @Override
  public BootstrapInitializer boot() {
    return bootstrapInitializerImplProvider.get();
  }

  /**
   * Calls the module's static factory on every invocation and keeps no field, so any caching of
   * the check list lies with that factory.
   */
  @Override
  public List<ConsistencyCheck> consistencyChecks() {
    return OrientDBModule_ConsistencyCheckListFactory.consistencyCheckList();
  }

  @Override
  public BucketManager bucketManager() {
    return bucketManagerImplProvider.get();
  }

  @Override
  public MeshEventSender eventSender() {
    return meshEventSenderProvider.get();
  }

  @Override
  public LivenessManager livenessManager() {
    return livenessManagerImplProvider.get();
  }

  @Override
  public OrientDBDatabase database() {
    return orientDBDatabaseProvider.get();
  }

  /**
   * Collects the inputs for one component. Configuration and mesh are required and reject null as
   * soon as they are set, while searchProviderType is optional and accepts null. Each setter
   * returns this so calls chain, and build() fails if configuration or mesh was never set.
   */
  private static final class Builder implements OrientDBMeshComponent.Builder {
    private MeshOptions configuration;

    private Mesh mesh;

    private SearchProviderType searchProviderType;

    /**
     * checkNotNull rejects a null options object here, at the call site, rather than later in
     * build().
     */
    @Override
    public Builder configuration(MeshOptions options) {
      this.configuration = Preconditions.checkNotNull(options);
      return this;
    }

    @Override
    public Builder mesh(Mesh mesh) {
      this.mesh = Preconditions.checkNotNull(mesh);
      return this;
    }

    /**
     * Stored without a null check, and build() does not require it, so a component can be built
     * with no search provider type.
     */
    @Override
    public Builder searchProviderType(SearchProviderType type) {
      this.searchProviderType = type;
      return this;
    }

    /**
     * Only the two required fields are checked. Calling build() twice on the same Builder passes
     * the same references to two separate components.
     */
    @Override
    public OrientDBMeshComponent build() {
      Preconditions.checkBuilderRequirement(configuration, MeshOptions.class);
      Preconditions.checkBuilderRequirement(mesh, Mesh.class);
      return new DaggerOrientDBMeshComponent(configuration, mesh, searchProviderType);
    }
  }

  /**
   * A non-static inner class, so each transaction component it creates can read the enclosing
   * component's provider fields. create rejects a null storage or type resolver before
   * constructing TransactionComponentImpl.
   */
  private final class TransactionComponentFactory implements TransactionComponent.Factory {
    @Override
    public TransactionComponent create(OrientStorage storage, TypeResolver typeResolver) {
      Preconditions.checkNotNull(storage);
      Preconditions.checkNotNull(typeResolver);
      return new TransactionComponentImpl(storage, typeResolver);
    }
  }

  /**
   * Binds one storage and one type resolver, and pairs them with the enclosing component's shared
   * dependencies whenever a transaction is requested.
   */
  private final class TransactionComponentImpl implements TransactionComponent {
    private final OrientStorage storage;

    private final TypeResolver typeResolver;

    private TransactionComponentImpl(OrientStorage storageParam, TypeResolver typeResolverParam) {
      storage = storageParam;
      typeResolver = typeResolverParam;
    }

    /**
     * Builds a new OrientDBTx on each call, calling get() on every shared provider at that moment.
     * The argument order must match the OrientDBTx constructor: options, database, bootstrap
     * initializer, DAO collection, then this component's storage and type resolver, then metrics,
     * permission roots, context data registry, binaries and S3 binaries.
     */
    private OrientDBTx getOrientDBTx() {
      return new OrientDBTx(
          DaggerOrientDBMeshComponent.this.configuration, 
          DaggerOrientDBMeshComponent.this.orientDBDatabaseProvider.get(), 
          DaggerOrientDBMeshComponent.this.bootstrapInitializerImplProvider.get(), 
          DaggerOrientDBMeshComponent.this.orientDBDaoCollectionProvider.get(), 
          storage, 
          typeResolver, 
          DaggerOrientDBMeshComponent.this.metricsServiceImplProvider.get(), 
          DaggerOrientDBMeshComponent.this.permissionRootsImplProvider.get(), 
          DaggerOrientDBMeshComponent.this.graphContextDataRegistryImplProvider.get(), 
          DaggerOrientDBMeshComponent.this.binariesImplProvider.get(), 
          DaggerOrientDBMeshComponent.this.s3BinariesImplProvider.get());
    }

    /**
     * Each call returns a new OrientDBTx. Two tx() calls on the same component share its storage
     * and type resolver but not the transaction object.
     */
    @Override
    public Tx tx() {
      return getOrientDBTx();
    }
  }
}
