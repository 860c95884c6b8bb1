/*
 * Builds the object graph for a Mesh server backed by an OrientDB database, holding one provider
 * per dependency for options, Vert.x, the database, REST and monitoring verticles, search event
 * handlers, changelog changes, caches and migrations. Callers start at builder(), which leads to
 * the private constructor; the constructor stores the options and then runs three initialization
 * steps in a fixed order. The two private getters assemble a plugin environment and a role CRUD
 * handler by reading the provider fields, so they depend on those fields having been set during
 * construction.
 */
package com.elbedor.mesh.dagger;

import com.elbedor.mesh.Mesh;
import com.elbedor.mesh.auth.provider.MeshJWTAuthProvider;
import com.elbedor.mesh.cache.ProjectBranchNameCacheImpl;
import com.elbedor.mesh.cache.ProjectNameCacheImpl;
import com.elbedor.mesh.changelog.ChangelogSystemImpl;
import com.elbedor.mesh.changelog.highlevel.HighLevelChangelogSystemImpl;
import com.elbedor.mesh.changelog.highlevel.HighLevelChangesList;
import com.elbedor.mesh.changelog.highlevel.change.ExtractPlainText;
import com.elbedor.mesh.changelog.highlevel.change.FixNodeVersionOrder;
import com.elbedor.mesh.changelog.highlevel.change.RestructureWebrootIndex;
import com.elbedor.mesh.changelog.highlevel.change.SetAdminUserFlag;
import com.elbedor.mesh.cli.BootstrapInitializerImpl;
import com.elbedor.mesh.cli.CoreVerticleLoader;
import com.elbedor.mesh.core.actions.impl.RoleDAOActionsImpl;
import com.elbedor.mesh.core.data.generic.GraphUserPropertiesImpl;
import com.elbedor.mesh.core.endpoint.admin.AdminEndpoint;
import com.elbedor.mesh.core.endpoint.admin.HealthEndpoint;
import com.elbedor.mesh.core.endpoint.admin.ShutdownHandler;
import com.elbedor.mesh.core.endpoint.handler.MonitoringCrudHandler;
import com.elbedor.mesh.core.endpoint.role.RoleCrudHandlerImpl;
import com.elbedor.mesh.core.migration.impl.BranchMigrationImpl;
import com.elbedor.mesh.core.migration.impl.MicronodeMigrationImpl;
import com.elbedor.mesh.core.migration.impl.NodeMigrationImpl;
import com.elbedor.mesh.core.project.maintenance.ProjectVersionPurgeHandlerImpl;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLockImpl;
import com.elbedor.mesh.core.verticle.job.JobWorkerVerticleImpl;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.OrientDBDatabase;
import com.elbedor.mesh.monitor.MonitoringRoutes;
import com.elbedor.mesh.monitor.MonitoringServerVerticle;
import com.elbedor.mesh.plugin.pf4j.PluginEnvironmentImpl;
import com.elbedor.mesh.rest.MeshLocalClientImpl;
import com.elbedor.mesh.rest.RestAPIVerticle;
import com.elbedor.mesh.router.EndpointRegistryImpl;
import com.elbedor.mesh.search.verticle.ElasticsearchProcessVerticle;
import com.elbedor.mesh.search.verticle.IdleChecker;
import com.elbedor.mesh.search.verticle.entity.MeshEntities;
import com.elbedor.mesh.search.verticle.eventhandler.BranchEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.CheckIndicesHandler;
import com.elbedor.mesh.search.verticle.eventhandler.ClearEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.EventHandlerFactory;
import com.elbedor.mesh.search.verticle.eventhandler.GroupEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.GroupUserAssignmentHandler;
import com.elbedor.mesh.search.verticle.eventhandler.MainEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.MicroschemaMigrationEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.PermissionChangedEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.RoleDeletedEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.SchemaMigrationEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.TagEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.TagFamilyEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.node.NodeContentEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.node.NodeMoveEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.node.NodeTagEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.project.ProjectCreateEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.project.ProjectDeleteEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.project.ProjectUpdateEventHandler;
import dagger.internal.DoubleCheck;
import io.vertx.core.Vertx;
import io.vertx.core.metrics.MetricsOptions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Dagger component that wires the OrientDB based Mesh dependency graph. It holds the providers
 * for the component's dependencies; the constructor delegates their setup to the initialization methods.
 */
@SuppressWarnings("unchecked")
public final class DaggerOrientDBMeshComponent implements OrientDBMeshComponent {
  /**
   * Kept as a field because getPluginEnvironmentImpl passes this exact options object to the
   * plugin environment instead of resolving it through a provider.
   */
  private final MeshOptions configuration;

  /**
   * Read in two ways: getPluginEnvironmentImpl wraps it in a lazy handle, while
   * getRoleCrudHandlerImpl calls get() at once.
   */
  private Provider<BootstrapInitializerImpl> bootstrapInitializerImplProvider;

  private Provider<Vertx> vertxProvider;

  /**
   * Together with the database, bootstrap initializer, handler utilities and write lock providers,
   * this supplies the five constructor arguments of the role CRUD handler.
   */
  private Provider<RoleDAOActionsImpl> roleDAOActionsImplProvider;

  /**
   * Both getters call get() on this provider directly, so the database is resolved as soon as
   * either getter runs.
   */
  private Provider<OrientDBDatabase> orientDBDatabaseProvider;

  private Provider<WriteLockImpl> writeLockImplProvider;

  /**
   * Only passed lazily, so the JWT auth provider is not resolved when the plugin environment is
   * built.
   */
  private Provider<MeshJWTAuthProvider> meshJWTAuthProvider;

  /**
   * Resolved eagerly when the plugin environment is built, unlike the bootstrap, auth and Vert.x
   * providers passed next to it.
   */
  private Provider<OkHttpClient> pluginOkHttpClientProvider;

  private Provider<HandlerUtilities> handlerUtilitiesProvider;

  private Provider<ShutdownHandler> shutdownHandlerProvider;

  private Provider<AdminEndpoint> adminEndpointProvider;

  private Provider<MonitoringCrudHandler> monitoringCrudHandlerProvider;

  private Provider<HealthEndpoint> healthEndpointProvider;

  private Provider<RestAPIVerticle> restAPIVerticleProvider;

  private Provider<MonitoringRoutes> monitoringRoutesProvider;

  private Provider<MonitoringServerVerticle> monitoringServerVerticleProvider;

  private Provider<JobWorkerVerticleImpl> jobWorkerVerticleImplProvider;

  private Provider<MeshEntities> meshEntitiesProvider;

  private Provider<EventHandlerFactory> eventHandlerFactoryProvider;

  /**
   * The search event handler providers from here down to the main event handler and idle checker
   * cover group, tag, node, role, project, branch, migration and permission events.
   */
  private Provider<GroupEventHandler> groupEventHandlerProvider;

  private Provider<TagEventHandler> tagEventHandlerProvider;

  private Provider<TagFamilyEventHandler> tagFamilyEventHandlerProvider;

  private Provider<NodeContentEventHandler> nodeContentEventHandlerProvider;

  private Provider<NodeTagEventHandler> nodeTagEventHandlerProvider;

  private Provider<NodeMoveEventHandler> nodeMoveEventHandlerProvider;

  private Provider<RoleDeletedEventHandler> roleDeletedEventHandlerProvider;

  private Provider<ProjectDeleteEventHandler> projectDeleteEventHandlerProvider;

  private Provider<ClearEventHandler> clearEventHandlerProvider;

  private Provider<BranchEventHandler> branchEventHandlerProvider;

  private Provider<SchemaMigrationEventHandler> schemaMigrationEventHandlerProvider;

  private Provider<MicroschemaMigrationEventHandler> microschemaMigrationEventHandlerProvider;

  private Provider<PermissionChangedEventHandler> permissionChangedEventHandlerProvider;

  private Provider<GroupUserAssignmentHandler> groupUserAssignmentHandlerProvider;

  private Provider<ProjectUpdateEventHandler> projectUpdateEventHandlerProvider;

  private Provider<ProjectCreateEventHandler> projectCreateEventHandlerProvider;

  private Provider<CheckIndicesHandler> checkIndicesHandlerProvider;

  private Provider<MainEventHandler> mainEventHandlerProvider;

  private Provider<IdleChecker> idleCheckerProvider;

  private Provider<ElasticsearchProcessVerticle> elasticsearchProcessVerticleProvider;

  private Provider<CoreVerticleLoader> coreVerticleLoaderProvider;

  /**
   * These four change providers feed the high level changes list, which the high level changelog
   * system provider sits on.
   */
  private Provider<RestructureWebrootIndex> restructureWebrootIndexProvider;

  private Provider<ExtractPlainText> extractPlainTextProvider;

  private Provider<FixNodeVersionOrder> fixNodeVersionOrderProvider;

  private Provider<SetAdminUserFlag> setAdminUserFlagProvider;

  private Provider<HighLevelChangesList> highLevelChangesListProvider;

  private Provider<HighLevelChangelogSystemImpl> highLevelChangelogSystemImplProvider;

  private Provider<MetricsOptions> micrometerMetricsOptionsProvider;

  private Provider<ChangelogSystemImpl> changelogSystemImplProvider;

  private Provider<GraphUserPropertiesImpl> graphUserPropertiesImplProvider;

  private Provider<ProjectBranchNameCacheImpl> projectBranchNameCacheImplProvider;

  private Provider<ProjectNameCacheImpl> projectNameCacheImplProvider;

  private Provider<MeshLocalClientImpl> meshLocalClientImplProvider;

  private Provider<ProjectVersionPurgeHandlerImpl> projectVersionPurgeHandlerImplProvider;

  private Provider<NodeMigrationImpl> nodeMigrationImplProvider;

  private Provider<BranchMigrationImpl> branchMigrationImplProvider;

  private Provider<MicronodeMigrationImpl> micronodeMigrationImplProvider;

  private Provider<EndpointRegistryImpl> endpointRegistryImplProvider;

  /**
   * Private, so code outside this class gets an instance through builder().
   */
  private DaggerOrientDBMeshComponent(MeshOptions configurationParam, Mesh meshParam, SearchProviderType searchProviderTypeParam) {
    // The options field is assigned before the initialization steps run, so any code that reads it
    // during those steps sees the options rather than null.
    this.configuration = configurationParam;
    // The three steps run in this order and receive the same arguments; the getters below
    // dereference provider fields, so they are only usable once construction has finished.
    initialize(configurationParam, meshParam, searchProviderTypeParam);
    initialize2(configurationParam, meshParam, searchProviderTypeParam);
    initialize3(configurationParam, meshParam, searchProviderTypeParam);

  }

  /**
   * Each call returns a new nested Builder, so separate builds do not share builder state.
   */
  public static OrientDBMeshComponent.Builder builder() {
    return new DaggerOrientDBMeshComponent.Builder();
  }

  /**
   * Builds a new PluginEnvironmentImpl on every call. DoubleCheck.lazy turns the bootstrap, JWT
   * and Vert.x providers into Lazy handles that call get() on first use and reuse that result
   * afterwards. The database and HTTP client, by contrast, are fetched right away. A plugin
   * environment can therefore be created before the bootstrap initializer or Vert.x instance is
   * first needed.
   */
  private PluginEnvironmentImpl getPluginEnvironmentImpl() {
    return new PluginEnvironmentImpl(
        DoubleCheck.lazy(bootstrapInitializerImplProvider),
        orientDBDatabaseProvider.get(),
        DoubleCheck.lazy(meshJWTAuthProvider),
        DoubleCheck.lazy(vertxProvider),
        configuration,
        pluginOkHttpClientProvider.get());
  }

  /**
   * Creates a new RoleCrudHandlerImpl on each call. All five arguments are fetched eagerly through
   * get(), in the order the constructor expects: database, bootstrap initializer, handler
   * utilities, write lock, then role DAO actions.
   */
  private RoleCrudHandlerImpl getRoleCrudHandlerImpl() {
    return new RoleCrudHandlerImpl(
        orientDBDatabaseProvider.get(),
        bootstrapInitializerImplProvider.get(),
        handlerUtilitiesProvider.get(),
        writeLockImplProvider.get(),
        roleDAOActionsImplProvider.get());
  }

}
