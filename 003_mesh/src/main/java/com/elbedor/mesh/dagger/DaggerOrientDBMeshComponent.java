/*
 * Wires the OrientDB-backed server's object graph with Dagger. The constructor builds a
 * javax.inject Provider for each binding, and the accessors at the bottom hand out what callers
 * ask for. Providers wrapped in DoubleCheck.provider act as per-component singletons; the rest
 * build a new object on each get. Cyclic bindings start as empty DelegateFactory placeholders that
 * are filled once their dependents exist. Construction only links providers and creates no
 * service, so every placeholder is filled before any accessor can run.
 */
package com.elbedor.mesh.dagger;

import com.elbedor.elasticsearch.client.ElasticsearchClient;
import com.elbedor.mesh.ElementType;
import com.elbedor.mesh.Mesh;
import com.elbedor.mesh.auth.AuthHandlerContainer;
import com.elbedor.mesh.auth.AuthHandlerContainer_Factory;
import com.elbedor.mesh.auth.AuthServicePluginRegistry;
import com.elbedor.mesh.auth.AuthServicePluginRegistry_Factory;
import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.auth.MeshAuthChainImpl_Factory;
import com.elbedor.mesh.auth.MeshBasicAuthLoginHandler;
import com.elbedor.mesh.auth.MeshBasicAuthLoginHandler_Factory;
import com.elbedor.mesh.auth.handler.MeshAnonymousAuthHandler;
import com.elbedor.mesh.auth.handler.MeshAnonymousAuthHandler_Factory;
import com.elbedor.mesh.auth.handler.MeshJWTAuthHandler;
import com.elbedor.mesh.auth.handler.MeshJWTAuthHandler_Factory;
import com.elbedor.mesh.auth.oauth2.MeshOAuth2ServiceImpl;
import com.elbedor.mesh.auth.oauth2.MeshOAuth2ServiceImpl_Factory;
import com.elbedor.mesh.auth.provider.MeshJWTAuthProvider;
import com.elbedor.mesh.auth.provider.MeshJWTAuthProvider_Factory;
import com.elbedor.mesh.cache.CacheRegistryImpl;
import com.elbedor.mesh.cache.CacheRegistryImpl_Factory;
import com.elbedor.mesh.cache.PermissionCache;
import com.elbedor.mesh.cache.PermissionCacheImpl;
import com.elbedor.mesh.cache.PermissionCacheImpl_Factory;
import com.elbedor.mesh.cache.ProjectBranchNameCache;
import com.elbedor.mesh.cache.ProjectBranchNameCacheImpl;
import com.elbedor.mesh.cache.ProjectBranchNameCacheImpl_Factory;
import com.elbedor.mesh.cache.ProjectNameCache;
import com.elbedor.mesh.cache.ProjectNameCacheImpl;
import com.elbedor.mesh.cache.ProjectNameCacheImpl_Factory;
import com.elbedor.mesh.cache.WebrootPathCache;
import com.elbedor.mesh.cache.WebrootPathCacheImpl;
import com.elbedor.mesh.cache.WebrootPathCacheImpl_Factory;
import com.elbedor.mesh.cache.impl.EventAwareCacheFactory;
import com.elbedor.mesh.cache.impl.EventAwareCacheFactory_Factory;
import com.elbedor.mesh.changelog.ChangelogSystemImpl;
import com.elbedor.mesh.changelog.ChangelogSystemImpl_Factory;
import com.elbedor.mesh.changelog.highlevel.HighLevelChangelogSystemImpl;
import com.elbedor.mesh.changelog.highlevel.HighLevelChangelogSystemImpl_Factory;
import com.elbedor.mesh.changelog.highlevel.HighLevelChangesList;
import com.elbedor.mesh.changelog.highlevel.HighLevelChangesList_Factory;
import com.elbedor.mesh.changelog.highlevel.change.ExtractPlainText;
import com.elbedor.mesh.changelog.highlevel.change.ExtractPlainText_Factory;
import com.elbedor.mesh.changelog.highlevel.change.FixNodeVersionOrder;
import com.elbedor.mesh.changelog.highlevel.change.FixNodeVersionOrder_Factory;
import com.elbedor.mesh.changelog.highlevel.change.RestructureWebrootIndex;
import com.elbedor.mesh.changelog.highlevel.change.RestructureWebrootIndex_Factory;
import com.elbedor.mesh.changelog.highlevel.change.SetAdminUserFlag;
import com.elbedor.mesh.changelog.highlevel.change.SetAdminUserFlag_Factory;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.cli.BootstrapInitializerImpl;
import com.elbedor.mesh.cli.BootstrapInitializerImpl_Factory;
import com.elbedor.mesh.cli.CoreVerticleLoader;
import com.elbedor.mesh.cli.CoreVerticleLoader_Factory;
import com.elbedor.mesh.context.BulkActionContext;
import com.elbedor.mesh.context.impl.BulkActionContextImpl;
import com.elbedor.mesh.context.impl.BulkActionContextImpl_Factory;
import com.elbedor.mesh.core.actions.impl.BranchDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.BranchDAOActionsImpl_Factory;
import com.elbedor.mesh.core.actions.impl.DAOActionsCollectionImpl;
import com.elbedor.mesh.core.actions.impl.DAOActionsCollectionImpl_Factory;
import com.elbedor.mesh.core.actions.impl.GroupDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.GroupDAOActionsImpl_Factory;
import com.elbedor.mesh.core.actions.impl.JobDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.JobDAOActionsImpl_Factory;
import com.elbedor.mesh.core.actions.impl.MicroschemaDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.MicroschemaDAOActionsImpl_Factory;
import com.elbedor.mesh.core.actions.impl.NodeDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.NodeDAOActionsImpl_Factory;
import com.elbedor.mesh.core.actions.impl.ProjectDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.ProjectDAOActionsImpl_Factory;
import com.elbedor.mesh.core.actions.impl.ProjectMicroschemaLoadAllActionImpl;
import com.elbedor.mesh.core.actions.impl.ProjectMicroschemaLoadAllActionImpl_Factory;
import com.elbedor.mesh.core.actions.impl.ProjectSchemaLoadAllActionImpl;
import com.elbedor.mesh.core.actions.impl.ProjectSchemaLoadAllActionImpl_Factory;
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
import com.elbedor.mesh.core.binary.BinaryProcessorRegistryImpl;
import com.elbedor.mesh.core.binary.BinaryProcessorRegistryImpl_Factory;
import com.elbedor.mesh.core.binary.impl.BasicImageDataProcessor;
import com.elbedor.mesh.core.binary.impl.BasicImageDataProcessor_Factory;
import com.elbedor.mesh.core.binary.impl.TikaBinaryProcessor;
import com.elbedor.mesh.core.binary.impl.TikaBinaryProcessor_Factory;
import com.elbedor.mesh.core.context.impl.GraphContextDataRegistryImpl;
import com.elbedor.mesh.core.context.impl.GraphContextDataRegistryImpl_Factory;
import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.data.PersistenceClassMapImpl;
import com.elbedor.mesh.core.data.PersistenceClassMapImpl_Factory;
import com.elbedor.mesh.core.data.binary.impl.BinariesImpl;
import com.elbedor.mesh.core.data.binary.impl.BinariesImpl_Factory;
import com.elbedor.mesh.core.data.dao.DaoTransformable;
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
import com.elbedor.mesh.core.data.dao.impl.SchemaDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.SchemaDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.TagDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.TagDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.TagFamilyDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.TagFamilyDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.dao.impl.UserDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.UserDaoWrapperImpl_Factory;
import com.elbedor.mesh.core.data.generic.GraphUserPropertiesImpl;
import com.elbedor.mesh.core.data.generic.GraphUserPropertiesImpl_Factory;
import com.elbedor.mesh.core.data.generic.PermissionProperties;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl_Factory;
import com.elbedor.mesh.core.data.generic.UserProperties;
import com.elbedor.mesh.core.data.page.PageTransformer;
import com.elbedor.mesh.core.data.page.PageTransformer_Factory;
import com.elbedor.mesh.core.data.schema.handler.MicroschemaComparatorImpl;
import com.elbedor.mesh.core.data.schema.handler.MicroschemaComparatorImpl_Factory;
import com.elbedor.mesh.core.data.schema.handler.SchemaComparator;
import com.elbedor.mesh.core.data.schema.handler.SchemaComparatorImpl;
import com.elbedor.mesh.core.data.schema.handler.SchemaComparatorImpl_Factory;
import com.elbedor.mesh.core.data.service.ServerSchemaStorage;
import com.elbedor.mesh.core.data.service.ServerSchemaStorageImpl;
import com.elbedor.mesh.core.data.service.ServerSchemaStorageImpl_Factory;
import com.elbedor.mesh.core.data.service.WebRootServiceImpl;
import com.elbedor.mesh.core.data.service.WebRootServiceImpl_Factory;
import com.elbedor.mesh.core.db.Tx;
import com.elbedor.mesh.core.endpoint.admin.AdminEndpoint;
import com.elbedor.mesh.core.endpoint.admin.AdminEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.admin.AdminHandler;
import com.elbedor.mesh.core.endpoint.admin.AdminHandler_Factory;
import com.elbedor.mesh.core.endpoint.admin.HealthEndpoint;
import com.elbedor.mesh.core.endpoint.admin.HealthEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.admin.JobHandler;
import com.elbedor.mesh.core.endpoint.admin.JobHandler_Factory;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi_Factory;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigHandler;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigHandler_Factory;
import com.elbedor.mesh.core.endpoint.admin.RestInfoEndpoint;
import com.elbedor.mesh.core.endpoint.admin.RestInfoEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.admin.ShutdownHandler;
import com.elbedor.mesh.core.endpoint.admin.ShutdownHandler_Factory;
import com.elbedor.mesh.core.endpoint.admin.consistency.ConsistencyCheck;
import com.elbedor.mesh.core.endpoint.admin.consistency.ConsistencyCheckHandler;
import com.elbedor.mesh.core.endpoint.admin.consistency.ConsistencyCheckHandler_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoHandler;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoHandler_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoUtil;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoUtil_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.ActiveConfigProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.ActiveConfigProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.BinaryDiskUsageProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.BinaryDiskUsageProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.ConfigProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.ConfigProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.ConsistencyCheckProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.ConsistencyCheckProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.DatabaseDumpProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.DatabaseDumpProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.EntitiesProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.EntitiesProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.LocalConfigProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.LocalConfigProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.LogProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.LogProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.MigrationStatusProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.MigrationStatusProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.PluginsProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.PluginsProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.StatusProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.StatusProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.SystemInfoProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.SystemInfoProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.ThreadDumpProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.providers.ThreadDumpProvider_Factory;
import com.elbedor.mesh.core.endpoint.admin.plugin.PluginHandler;
import com.elbedor.mesh.core.endpoint.admin.plugin.PluginHandler_Factory;
import com.elbedor.mesh.core.endpoint.auth.AuthenticationEndpoint;
import com.elbedor.mesh.core.endpoint.auth.AuthenticationEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.auth.AuthenticationRestHandler;
import com.elbedor.mesh.core.endpoint.auth.AuthenticationRestHandler_Factory;
import com.elbedor.mesh.core.endpoint.branch.BranchCrudHandler;
import com.elbedor.mesh.core.endpoint.branch.BranchCrudHandler_Factory;
import com.elbedor.mesh.core.endpoint.branch.BranchEndpoint;
import com.elbedor.mesh.core.endpoint.branch.BranchEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.eventbus.EventbusEndpoint;
import com.elbedor.mesh.core.endpoint.eventbus.EventbusEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.group.GroupCrudHandler;
import com.elbedor.mesh.core.endpoint.group.GroupCrudHandler_Factory;
import com.elbedor.mesh.core.endpoint.group.GroupEndpoint;
import com.elbedor.mesh.core.endpoint.group.GroupEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.handler.MonitoringCrudHandler;
import com.elbedor.mesh.core.endpoint.handler.MonitoringCrudHandler_Factory;
import com.elbedor.mesh.core.endpoint.microschema.MicroschemaCrudHandler;
import com.elbedor.mesh.core.endpoint.microschema.MicroschemaCrudHandler_Factory;
import com.elbedor.mesh.core.endpoint.microschema.MicroschemaEndpoint;
import com.elbedor.mesh.core.endpoint.microschema.MicroschemaEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.microschema.ProjectMicroschemaEndpoint;
import com.elbedor.mesh.core.endpoint.microschema.ProjectMicroschemaEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.navroot.NavRootEndpoint;
import com.elbedor.mesh.core.endpoint.navroot.NavRootEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.navroot.NavRootHandler;
import com.elbedor.mesh.core.endpoint.navroot.NavRootHandler_Factory;
import com.elbedor.mesh.core.endpoint.node.BinaryDownloadHandler;
import com.elbedor.mesh.core.endpoint.node.BinaryDownloadHandler_Factory;
import com.elbedor.mesh.core.endpoint.node.BinaryFieldResponseHandler;
import com.elbedor.mesh.core.endpoint.node.BinaryFieldResponseHandler_Factory;
import com.elbedor.mesh.core.endpoint.node.BinaryTransformHandler;
import com.elbedor.mesh.core.endpoint.node.BinaryTransformHandler_Factory;
import com.elbedor.mesh.core.endpoint.node.BinaryUploadHandlerImpl;
import com.elbedor.mesh.core.endpoint.node.BinaryUploadHandlerImpl_Factory;
import com.elbedor.mesh.core.endpoint.node.NodeCrudHandler;
import com.elbedor.mesh.core.endpoint.node.NodeCrudHandler_Factory;
import com.elbedor.mesh.core.endpoint.node.NodeEndpoint;
import com.elbedor.mesh.core.endpoint.node.NodeEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.project.ProjectCrudHandler;
import com.elbedor.mesh.core.endpoint.project.ProjectCrudHandler_Factory;
import com.elbedor.mesh.core.endpoint.project.ProjectEndpoint;
import com.elbedor.mesh.core.endpoint.project.ProjectEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.project.ProjectInfoEndpoint;
import com.elbedor.mesh.core.endpoint.project.ProjectInfoEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.role.RoleCrudHandler;
import com.elbedor.mesh.core.endpoint.role.RoleCrudHandlerImpl;
import com.elbedor.mesh.core.endpoint.role.RoleCrudHandlerImpl_Factory;
import com.elbedor.mesh.core.endpoint.role.RoleEndpoint;
import com.elbedor.mesh.core.endpoint.role.RoleEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.schema.ProjectSchemaEndpoint;
import com.elbedor.mesh.core.endpoint.schema.ProjectSchemaEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.schema.SchemaCrudHandler;
import com.elbedor.mesh.core.endpoint.schema.SchemaCrudHandler_Factory;
import com.elbedor.mesh.core.endpoint.schema.SchemaEndpoint;
import com.elbedor.mesh.core.endpoint.schema.SchemaEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.schema.SchemaLock;
import com.elbedor.mesh.core.endpoint.schema.SchemaLock_Factory;
import com.elbedor.mesh.core.endpoint.tag.TagCrudHandler;
import com.elbedor.mesh.core.endpoint.tag.TagCrudHandler_Factory;
import com.elbedor.mesh.core.endpoint.tagfamily.TagFamilyCrudHandler;
import com.elbedor.mesh.core.endpoint.tagfamily.TagFamilyCrudHandler_Factory;
import com.elbedor.mesh.core.endpoint.tagfamily.TagFamilyEndpoint;
import com.elbedor.mesh.core.endpoint.tagfamily.TagFamilyEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.user.UserCrudHandler;
import com.elbedor.mesh.core.endpoint.user.UserCrudHandler_Factory;
import com.elbedor.mesh.core.endpoint.user.UserEndpoint;
import com.elbedor.mesh.core.endpoint.user.UserEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.user.UserTokenAuthHandler;
import com.elbedor.mesh.core.endpoint.user.UserTokenAuthHandler_Factory;
import com.elbedor.mesh.core.endpoint.utility.UtilityEndpoint;
import com.elbedor.mesh.core.endpoint.utility.UtilityEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.utility.UtilityHandler;
import com.elbedor.mesh.core.endpoint.utility.UtilityHandler_Factory;
import com.elbedor.mesh.core.endpoint.webroot.WebRootEndpoint;
import com.elbedor.mesh.core.endpoint.webroot.WebRootEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.webroot.WebRootHandler;
import com.elbedor.mesh.core.endpoint.webroot.WebRootHandler_Factory;
import com.elbedor.mesh.core.endpoint.webrootfield.WebRootFieldEndpoint;
import com.elbedor.mesh.core.endpoint.webrootfield.WebRootFieldEndpoint_Factory;
import com.elbedor.mesh.core.endpoint.webrootfield.WebRootFieldHandler;
import com.elbedor.mesh.core.endpoint.webrootfield.WebRootFieldHandler_Factory;
import com.elbedor.mesh.core.image.ImageManipulator;
import com.elbedor.mesh.core.link.WebRootLinkReplacer;
import com.elbedor.mesh.core.link.WebRootLinkReplacerImpl;
import com.elbedor.mesh.core.link.WebRootLinkReplacerImpl_Factory;
import com.elbedor.mesh.core.migration.BranchMigration;
import com.elbedor.mesh.core.migration.MicronodeMigration;
import com.elbedor.mesh.core.migration.NodeMigration;
import com.elbedor.mesh.core.migration.impl.BranchMigrationImpl;
import com.elbedor.mesh.core.migration.impl.BranchMigrationImpl_Factory;
import com.elbedor.mesh.core.migration.impl.MicronodeMigrationImpl;
import com.elbedor.mesh.core.migration.impl.MicronodeMigrationImpl_Factory;
import com.elbedor.mesh.core.migration.impl.NodeMigrationImpl;
import com.elbedor.mesh.core.migration.impl.NodeMigrationImpl_Factory;
import com.elbedor.mesh.core.project.maintenance.ProjectVersionPurgeHandler;
import com.elbedor.mesh.core.project.maintenance.ProjectVersionPurgeHandlerImpl;
import com.elbedor.mesh.core.project.maintenance.ProjectVersionPurgeHandlerImpl_Factory;
import com.elbedor.mesh.core.rest.common.RestModel;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities_Factory;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.core.verticle.handler.WriteLockImpl;
import com.elbedor.mesh.core.verticle.handler.WriteLockImpl_Factory;
import com.elbedor.mesh.core.verticle.job.JobWorkerVerticle;
import com.elbedor.mesh.core.verticle.job.JobWorkerVerticleImpl;
import com.elbedor.mesh.core.verticle.job.JobWorkerVerticleImpl_Factory;
import com.elbedor.mesh.dagger.module.DaoTransformableModule_MapFactory;
import com.elbedor.mesh.dagger.module.MeshModule_BodyHandlerFactory;
import com.elbedor.mesh.dagger.module.MeshModule_CorsHandlerFactory;
import com.elbedor.mesh.dagger.module.MeshModule_HazelcastFactory;
import com.elbedor.mesh.dagger.module.MeshModule_ImageProviderFactory;
import com.elbedor.mesh.dagger.module.MeshModule_PasswordEncoderFactory;
import com.elbedor.mesh.dagger.module.MeshModule_RxVertxFactory;
import com.elbedor.mesh.dagger.module.MeshModule_VertxFactory;
import com.elbedor.mesh.dagger.module.MicrometerModule_MeterRegistryFactory;
import com.elbedor.mesh.dagger.module.MicrometerModule_MicrometerMetricsOptionsFactory;
import com.elbedor.mesh.dagger.module.OrientDBModule_ConsistencyCheckListFactory;
import com.elbedor.mesh.dagger.module.PluginModule_PluginOkHttpClientFactory;
import com.elbedor.mesh.dagger.module.SearchProviderModule_SearchClientFactory;
import com.elbedor.mesh.dagger.module.SearchProviderModule_SearchProviderFactory;
import com.elbedor.mesh.data.dao.util.CommonDaoHelper;
import com.elbedor.mesh.data.dao.util.CommonDaoHelper_Factory;
import com.elbedor.mesh.distributed.DistributedEventManager;
import com.elbedor.mesh.distributed.DistributedEventManager_Factory;
import com.elbedor.mesh.distributed.coordinator.Coordinator;
import com.elbedor.mesh.distributed.coordinator.Coordinator_Factory;
import com.elbedor.mesh.distributed.coordinator.MasterElector;
import com.elbedor.mesh.distributed.coordinator.MasterElector_Factory;
import com.elbedor.mesh.distributed.coordinator.proxy.RequestDelegatorImpl;
import com.elbedor.mesh.distributed.coordinator.proxy.RequestDelegatorImpl_Factory;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.event.EventQueueBatch;
import com.elbedor.mesh.event.MeshEventSender;
import com.elbedor.mesh.event.MeshEventSender_Factory;
import com.elbedor.mesh.event.impl.EventQueueBatchImpl;
import com.elbedor.mesh.event.impl.EventQueueBatchImpl_Factory;
import com.elbedor.mesh.graphdb.OrientDBDatabase;
import com.elbedor.mesh.graphdb.OrientDBDatabase_Factory;
import com.elbedor.mesh.graphdb.cluster.OrientDBClusterManager;
import com.elbedor.mesh.graphdb.cluster.OrientDBClusterManager_Factory;
import com.elbedor.mesh.graphdb.cluster.TxCleanupTask;
import com.elbedor.mesh.graphdb.cluster.TxCleanupTask_Factory;
import com.elbedor.mesh.graphdb.dagger.TransactionComponent;
import com.elbedor.mesh.graphdb.index.OrientDBIndexHandler;
import com.elbedor.mesh.graphdb.index.OrientDBIndexHandler_Factory;
import com.elbedor.mesh.graphdb.index.OrientDBTypeHandler;
import com.elbedor.mesh.graphdb.index.OrientDBTypeHandler_Factory;
import com.elbedor.mesh.graphdb.tx.OrientStorage;
import com.elbedor.mesh.graphql.GraphQLEndpoint;
import com.elbedor.mesh.graphql.GraphQLEndpoint_Factory;
import com.elbedor.mesh.graphql.GraphQLHandler;
import com.elbedor.mesh.graphql.GraphQLHandler_Factory;
import com.elbedor.mesh.graphql.plugin.GraphQLPluginRegistry;
import com.elbedor.mesh.graphql.plugin.GraphQLPluginRegistry_Factory;
import com.elbedor.mesh.graphql.type.BranchTypeProvider;
import com.elbedor.mesh.graphql.type.BranchTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.GroupTypeProvider;
import com.elbedor.mesh.graphql.type.GroupTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.InterfaceTypeProvider;
import com.elbedor.mesh.graphql.type.InterfaceTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.MeshTypeProvider;
import com.elbedor.mesh.graphql.type.MeshTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.MicroschemaTypeProvider;
import com.elbedor.mesh.graphql.type.MicroschemaTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.NodeReferenceTypeProvider;
import com.elbedor.mesh.graphql.type.NodeReferenceTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.NodeTypeProvider;
import com.elbedor.mesh.graphql.type.NodeTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.PluginApiTypeProvider;
import com.elbedor.mesh.graphql.type.PluginApiTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.PluginTypeProvider;
import com.elbedor.mesh.graphql.type.PluginTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.ProjectReferenceTypeProvider;
import com.elbedor.mesh.graphql.type.ProjectReferenceTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.ProjectTypeProvider;
import com.elbedor.mesh.graphql.type.ProjectTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.QueryTypeProvider;
import com.elbedor.mesh.graphql.type.QueryTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.RoleTypeProvider;
import com.elbedor.mesh.graphql.type.RoleTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.SchemaTypeProvider;
import com.elbedor.mesh.graphql.type.SchemaTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.TagFamilyTypeProvider;
import com.elbedor.mesh.graphql.type.TagFamilyTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.TagTypeProvider;
import com.elbedor.mesh.graphql.type.TagTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.UserTypeProvider;
import com.elbedor.mesh.graphql.type.UserTypeProvider_Factory;
import com.elbedor.mesh.graphql.type.field.FieldDefinitionProvider;
import com.elbedor.mesh.graphql.type.field.FieldDefinitionProvider_Factory;
import com.elbedor.mesh.graphql.type.field.MicronodeFieldTypeProvider;
import com.elbedor.mesh.graphql.type.field.MicronodeFieldTypeProvider_Factory;
import com.elbedor.mesh.handler.VersionHandlerImpl;
import com.elbedor.mesh.handler.VersionHandlerImpl_Factory;
import com.elbedor.mesh.handler.impl.RangeRequestHandlerImpl;
import com.elbedor.mesh.handler.impl.RangeRequestHandlerImpl_Factory;
import com.elbedor.mesh.metric.MetricsServiceImpl;
import com.elbedor.mesh.metric.MetricsServiceImpl_Factory;
import com.elbedor.mesh.monitor.MonitoringRoutes;
import com.elbedor.mesh.monitor.MonitoringRoutes_Factory;
import com.elbedor.mesh.monitor.MonitoringServerVerticle;
import com.elbedor.mesh.monitor.MonitoringServerVerticle_Factory;
import com.elbedor.mesh.plugin.env.PluginEnvironment;
import com.elbedor.mesh.plugin.manager.MeshPluginManager;
import com.elbedor.mesh.plugin.manager.MeshPluginManagerImpl;
import com.elbedor.mesh.plugin.manager.MeshPluginManagerImpl_Factory;
import com.elbedor.mesh.plugin.pf4j.MeshPluginFactory;
import com.elbedor.mesh.plugin.pf4j.MeshPluginFactory_Factory;
import com.elbedor.mesh.plugin.pf4j.PluginEnvironmentImpl;
import com.elbedor.mesh.plugin.pf4j.PluginEnvironmentImpl_Factory;
import com.elbedor.mesh.plugin.registry.DelegatingPluginRegistryImpl;
import com.elbedor.mesh.plugin.registry.DelegatingPluginRegistryImpl_Factory;
import com.elbedor.mesh.plugin.registry.RestPluginRegistry;
import com.elbedor.mesh.plugin.registry.RestPluginRegistry_Factory;
import com.elbedor.mesh.rest.MeshLocalClient;
import com.elbedor.mesh.rest.MeshLocalClientImpl;
import com.elbedor.mesh.rest.MeshLocalClientImpl_Factory;
import com.elbedor.mesh.rest.RestAPIVerticle;
import com.elbedor.mesh.rest.RestAPIVerticle_Factory;
import com.elbedor.mesh.router.EndpointRegistry;
import com.elbedor.mesh.router.EndpointRegistryImpl;
import com.elbedor.mesh.router.EndpointRegistryImpl_Factory;
import com.elbedor.mesh.router.RouterStorageImpl;
import com.elbedor.mesh.router.RouterStorageImpl_Factory;
import com.elbedor.mesh.router.RouterStorageRegistry;
import com.elbedor.mesh.router.RouterStorageRegistryImpl;
import com.elbedor.mesh.router.RouterStorageRegistryImpl_Factory;
import com.elbedor.mesh.search.IndexHandlerRegistry;
import com.elbedor.mesh.search.IndexHandlerRegistryImpl;
import com.elbedor.mesh.search.IndexHandlerRegistryImpl_Factory;
import com.elbedor.mesh.search.ProjectRawSearchEndpointImpl;
import com.elbedor.mesh.search.ProjectRawSearchEndpointImpl_Factory;
import com.elbedor.mesh.search.ProjectSearchEndpointImpl;
import com.elbedor.mesh.search.ProjectSearchEndpointImpl_Factory;
import com.elbedor.mesh.search.RawSearchEndpointImpl;
import com.elbedor.mesh.search.RawSearchEndpointImpl_Factory;
import com.elbedor.mesh.search.SearchEndpointImpl;
import com.elbedor.mesh.search.SearchEndpointImpl_Factory;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.impl.ElasticSearchProvider;
import com.elbedor.mesh.search.impl.ElasticSearchProvider_Factory;
import com.elbedor.mesh.search.index.AdminIndexHandler;
import com.elbedor.mesh.search.index.AdminIndexHandler_Factory;
import com.elbedor.mesh.search.index.BucketManager;
import com.elbedor.mesh.search.index.BucketManagerImpl;
import com.elbedor.mesh.search.index.BucketManagerImpl_Factory;
import com.elbedor.mesh.search.index.group.GroupIndexHandler;
import com.elbedor.mesh.search.index.group.GroupIndexHandlerImpl;
import com.elbedor.mesh.search.index.group.GroupIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.group.GroupMappingProvider;
import com.elbedor.mesh.search.index.group.GroupMappingProvider_Factory;
import com.elbedor.mesh.search.index.group.GroupSearchHandler;
import com.elbedor.mesh.search.index.group.GroupSearchHandler_Factory;
import com.elbedor.mesh.search.index.group.GroupTransformer;
import com.elbedor.mesh.search.index.group.GroupTransformer_Factory;
import com.elbedor.mesh.search.index.metric.SyncMetersFactory;
import com.elbedor.mesh.search.index.metric.SyncMetersFactory_Factory;
import com.elbedor.mesh.search.index.microschema.MicroschemaContainerIndexHandlerImpl;
import com.elbedor.mesh.search.index.microschema.MicroschemaContainerIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.microschema.MicroschemaIndexHandler;
import com.elbedor.mesh.search.index.microschema.MicroschemaMappingProvider;
import com.elbedor.mesh.search.index.microschema.MicroschemaMappingProvider_Factory;
import com.elbedor.mesh.search.index.microschema.MicroschemaSearchHandler;
import com.elbedor.mesh.search.index.microschema.MicroschemaSearchHandler_Factory;
import com.elbedor.mesh.search.index.microschema.MicroschemaTransformer;
import com.elbedor.mesh.search.index.microschema.MicroschemaTransformer_Factory;
import com.elbedor.mesh.search.index.node.NodeContainerMappingProviderImpl;
import com.elbedor.mesh.search.index.node.NodeContainerMappingProviderImpl_Factory;
import com.elbedor.mesh.search.index.node.NodeContainerTransformer;
import com.elbedor.mesh.search.index.node.NodeContainerTransformer_Factory;
import com.elbedor.mesh.search.index.node.NodeIndexHandler;
import com.elbedor.mesh.search.index.node.NodeIndexHandlerImpl;
import com.elbedor.mesh.search.index.node.NodeIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.node.NodeSearchHandler;
import com.elbedor.mesh.search.index.node.NodeSearchHandler_Factory;
import com.elbedor.mesh.search.index.project.ProjectIndexHandler;
import com.elbedor.mesh.search.index.project.ProjectIndexHandlerImpl;
import com.elbedor.mesh.search.index.project.ProjectIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.project.ProjectMappingProvider;
import com.elbedor.mesh.search.index.project.ProjectMappingProvider_Factory;
import com.elbedor.mesh.search.index.project.ProjectSearchHandler;
import com.elbedor.mesh.search.index.project.ProjectSearchHandler_Factory;
import com.elbedor.mesh.search.index.project.ProjectTransformer;
import com.elbedor.mesh.search.index.project.ProjectTransformer_Factory;
import com.elbedor.mesh.search.index.role.RoleIndexHandler;
import com.elbedor.mesh.search.index.role.RoleIndexHandlerImpl;
import com.elbedor.mesh.search.index.role.RoleIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.role.RoleMappingProvider;
import com.elbedor.mesh.search.index.role.RoleMappingProvider_Factory;
import com.elbedor.mesh.search.index.role.RoleSearchHandler;
import com.elbedor.mesh.search.index.role.RoleSearchHandler_Factory;
import com.elbedor.mesh.search.index.role.RoleTransformer;
import com.elbedor.mesh.search.index.role.RoleTransformer_Factory;
import com.elbedor.mesh.search.index.schema.SchemaContainerIndexHandlerImpl;
import com.elbedor.mesh.search.index.schema.SchemaContainerIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.schema.SchemaIndexHandler;
import com.elbedor.mesh.search.index.schema.SchemaMappingProvider;
import com.elbedor.mesh.search.index.schema.SchemaMappingProvider_Factory;
import com.elbedor.mesh.search.index.schema.SchemaSearchHandler;
import com.elbedor.mesh.search.index.schema.SchemaSearchHandler_Factory;
import com.elbedor.mesh.search.index.schema.SchemaTransformer;
import com.elbedor.mesh.search.index.schema.SchemaTransformer_Factory;
import com.elbedor.mesh.search.index.tag.TagIndexHandler;
import com.elbedor.mesh.search.index.tag.TagIndexHandlerImpl;
import com.elbedor.mesh.search.index.tag.TagIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.tag.TagMappingProvider;
import com.elbedor.mesh.search.index.tag.TagMappingProvider_Factory;
import com.elbedor.mesh.search.index.tag.TagSearchHandler;
import com.elbedor.mesh.search.index.tag.TagSearchHandler_Factory;
import com.elbedor.mesh.search.index.tag.TagTransformer;
import com.elbedor.mesh.search.index.tag.TagTransformer_Factory;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyIndexHandler;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyIndexHandlerImpl;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyMappingProvider;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyMappingProvider_Factory;
import com.elbedor.mesh.search.index.tagfamily.TagFamilySearchHandler;
import com.elbedor.mesh.search.index.tagfamily.TagFamilySearchHandler_Factory;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyTransformer;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyTransformer_Factory;
import com.elbedor.mesh.search.index.user.UserIndexHandler;
import com.elbedor.mesh.search.index.user.UserIndexHandlerImpl;
import com.elbedor.mesh.search.index.user.UserIndexHandlerImpl_Factory;
import com.elbedor.mesh.search.index.user.UserMappingProvider;
import com.elbedor.mesh.search.index.user.UserMappingProvider_Factory;
import com.elbedor.mesh.search.index.user.UserSearchHandler;
import com.elbedor.mesh.search.index.user.UserSearchHandler_Factory;
import com.elbedor.mesh.search.index.user.UserTransformer;
import com.elbedor.mesh.search.index.user.UserTransformer_Factory;
import com.elbedor.mesh.search.verticle.ElasticsearchProcessVerticle;
import com.elbedor.mesh.search.verticle.ElasticsearchProcessVerticle_Factory;
import com.elbedor.mesh.search.verticle.IdleChecker;
import com.elbedor.mesh.search.verticle.IdleChecker_Factory;
import com.elbedor.mesh.search.verticle.entity.MeshEntities;
import com.elbedor.mesh.search.verticle.entity.MeshEntities_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.BranchEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.BranchEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.ClearEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.ClearEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.EventHandlerFactory;
import com.elbedor.mesh.search.verticle.eventhandler.EventHandlerFactory_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.GroupEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.GroupEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.GroupUserAssignmentHandler;
import com.elbedor.mesh.search.verticle.eventhandler.GroupUserAssignmentHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.MainEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.MainEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.MeshHelper;
import com.elbedor.mesh.search.verticle.eventhandler.MeshHelper_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.PermissionChangedEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.PermissionChangedEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.RoleDeletedEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.RoleDeletedEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.SchemaMigrationEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.SchemaMigrationEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.SyncEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.SyncEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.TagEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.TagEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.TagFamilyEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.TagFamilyEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.node.NodeContentEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.node.NodeContentEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.node.NodeMoveEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.node.NodeMoveEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.node.NodeTagEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.node.NodeTagEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.project.ProjectCreateEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.project.ProjectCreateEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.project.ProjectDeleteEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.project.ProjectDeleteEventHandler_Factory;
import com.elbedor.mesh.search.verticle.eventhandler.project.ProjectUpdateEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.project.ProjectUpdateEventHandler_Factory;
import com.elbedor.mesh.storage.BinaryStorage;
import com.elbedor.mesh.storage.LocalBinaryStorage;
import com.elbedor.mesh.storage.LocalBinaryStorageImpl;
import com.elbedor.mesh.storage.LocalBinaryStorageImpl_Factory;
import com.elbedor.mesh.util.SearchWaitUtil;
import com.elbedor.mesh.util.SearchWaitUtil_Factory;
import com.hazelcast.core.HazelcastInstance;
import com.syncleus.ferma.ext.orientdb3.OrientDBTx;
import com.syncleus.ferma.ext.orientdb3.PermissionRootsImpl;
import com.syncleus.ferma.ext.orientdb3.PermissionRootsImpl_Factory;
import com.syncleus.ferma.typeresolvers.TypeResolver;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import io.micrometer.core.instrument.MeterRegistry;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.core.metrics.MetricsOptions;
import io.vertx.ext.web.handler.CorsHandler;
import io.vertx.ext.web.handler.impl.BodyHandlerImpl;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Each instance is a separate object graph: two components built from the same options share none
 * of their singletons, because each DoubleCheck cache lives in this instance's fields. Instances
 * come only from builder(), since the constructor is private.
 */
public final class DaggerOrientDBMeshComponent implements OrientDBMeshComponent {
  /**
   * Kept as a plain field besides configurationProvider so options(), getPluginEnvironmentImpl and
   * each transaction can read the options directly without a provider call. It is the exact object
   * passed to Builder.configuration.
   */
  private final MeshOptions configuration;

  /**
   * Scoped through DoubleCheck, so serverSchemaStorage() and the bootstrap initializer's factory
   * see the same storage object.
   */
  private Provider<ServerSchemaStorageImpl> serverSchemaStorageImplProvider;

  private Provider<MeshOptions> configurationProvider;

  /**
   * Starts as an empty DelegateFactory and gets its real binding only at the end of initialize3.
   * Nearly every service factory receives this placeholder, which breaks the cycle between the
   * initializer and the services it depends on. A get() on it before setDelegate throws
   * IllegalStateException.
   */
  private Provider<BootstrapInitializerImpl> bootstrapInitializerImplProvider;

  /**
   * Unscoped: each get runs MeshModule_VertxFactory against the bootstrap initializer again
   * instead of caching a Vertx. Holders of this provider therefore see whatever instance the
   * initializer reports at the moment they ask.
   */
  private Provider<Vertx> vertxProvider;

  /**
   * A DelegateFactory placeholder, because PermissionPropertiesImpl needs the role DAO and the
   * role DAO needs permission properties. It is filled directly after the role DAO provider
   * exists.
   */
  private Provider<PermissionPropertiesImpl> permissionPropertiesImplProvider;

  private Provider<MeterRegistry> meterRegistryProvider;

  private Provider<MetricsServiceImpl> metricsServiceImplProvider;

  private Provider<EventAwareCacheFactory> eventAwareCacheFactoryProvider;

  private Provider<CacheRegistryImpl> cacheRegistryImplProvider;

  private Provider<PermissionCacheImpl> permissionCacheImplProvider;

  private Provider<CommonDaoHelper> commonDaoHelperProvider;

  private Provider<RoleDaoWrapperImpl> roleDaoWrapperImplProvider;

  /**
   * Declared with the concrete BCryptPasswordEncoder type. passwordEncoder() hands out the same
   * scoped instance under the PasswordEncoder interface, and the JWT auth provider and user DAO
   * share it.
   */
  private Provider<BCryptPasswordEncoder> passwordEncoderProvider;

  /**
   * Unlike the role, group and project DAO wrappers, this one has no DoubleCheck. Each get builds
   * a new UserDaoWrapperImpl, including each time the DAO map or the DAO collection asks for it.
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
   * May yield null, because the builder accepts a null search provider type and this field is made
   * with InstanceFactory.createNullable.
   */
  private Provider<SearchProviderType> searchProviderTypeProvider;

  private Provider<ElasticsearchClient<JsonObject>> searchClientProvider;

  private Provider<ElasticSearchProvider> elasticSearchProvider;

  private Provider<SearchProvider> searchProvider;

  /**
   * The central database binding, also a DelegateFactory placeholder. Its factory needs the DAO
   * collection, cluster manager and transaction factory, and several of those need the database
   * back. The real binding is installed in initialize once all of them exist.
   */
  private Provider<OrientDBDatabase> orientDBDatabaseProvider;

  private Provider<MeshHelper> meshHelperProvider;

  private Provider<SyncMetersFactory> syncMetersFactoryProvider;

  private Provider<BucketManagerImpl> bucketManagerImplProvider;

  private Provider<NodeContainerTransformer> nodeContainerTransformerProvider;

  private Provider<NodeContainerMappingProviderImpl> nodeContainerMappingProviderImplProvider;

  private Provider<NodeIndexHandlerImpl> nodeIndexHandlerImplProvider;

  /**
   * Unscoped, so each get yields a new EventQueueBatchImpl. batchProvider() exposes this provider
   * itself rather than an instance, so each caller can collect events into its own batch.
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

  private Provider<JobDaoWrapperImpl> jobDaoWrapperImplProvider;

  private Provider<GraphContextDataRegistryImpl> graphContextDataRegistryImplProvider;

  private Provider<OrientDBDaoCollection> orientDBDaoCollectionProvider;

  private Provider<OrientDBTypeHandler> orientDBTypeHandlerProvider;

  private Provider<PersistenceClassMapImpl> persistenceClassMapImplProvider;

  private Provider<OrientDBIndexHandler> orientDBIndexHandlerProvider;

  private Provider<Mesh> meshProvider;

  private Provider<OrientDBClusterManager> orientDBClusterManagerProvider;

  private Provider<TxCleanupTask> txCleanupTaskProvider;

  private Provider<PermissionRootsImpl> permissionRootsImplProvider;

  private Provider<HazelcastInstance> hazelcastProvider;

  private Provider<WriteLockImpl> writeLockImplProvider;

  /**
   * An anonymous Provider with no caching: each get returns a fresh TransactionComponentFactory.
   * Those factories are cheap inner-class objects that read this component's providers when a
   * transaction is made.
   */
  private Provider<TransactionComponent.Factory> transactionComponentFactoryProvider;

  private Provider<DistributedEventManager> distributedEventManagerProvider;

  private Provider<UserTransformer> userTransformerProvider;

  private Provider<UserMappingProvider> userMappingProvider;

  private Provider<UserIndexHandlerImpl> userIndexHandlerImplProvider;

  private Provider<GroupTransformer> groupTransformerProvider;

  private Provider<GroupMappingProvider> groupMappingProvider;

  private Provider<GroupIndexHandlerImpl> groupIndexHandlerImplProvider;

  private Provider<RoleTransformer> roleTransformerProvider;

  private Provider<RoleMappingProvider> roleMappingProvider;

  private Provider<RoleIndexHandlerImpl> roleIndexHandlerImplProvider;

  private Provider<ProjectTransformer> projectTransformerProvider;

  private Provider<ProjectMappingProvider> projectMappingProvider;

  private Provider<ProjectIndexHandlerImpl> projectIndexHandlerImplProvider;

  private Provider<TagFamilyTransformer> tagFamilyTransformerProvider;

  private Provider<TagFamilyMappingProvider> tagFamilyMappingProvider;

  private Provider<TagFamilyIndexHandlerImpl> tagFamilyIndexHandlerImplProvider;

  private Provider<TagTransformer> tagTransformerProvider;

  private Provider<TagMappingProvider> tagMappingProvider;

  private Provider<TagIndexHandlerImpl> tagIndexHandlerImplProvider;

  private Provider<SchemaTransformer> schemaTransformerProvider;

  private Provider<SchemaMappingProvider> schemaMappingProvider;

  private Provider<SchemaContainerIndexHandlerImpl> schemaContainerIndexHandlerImplProvider;

  private Provider<MicroschemaTransformer> microschemaTransformerProvider;

  private Provider<MicroschemaMappingProvider> microschemaMappingProvider;

  private Provider<MicroschemaContainerIndexHandlerImpl> microschemaContainerIndexHandlerImplProvider;

  private Provider<IndexHandlerRegistryImpl> indexHandlerRegistryImplProvider;

  /**
   * Unscoped; each get derives the Rx-wrapped Vert.x from vertxProvider again through
   * MeshModule_RxVertxFactory.
   */
  private Provider<io.vertx.reactivex.core.Vertx> rxVertxProvider;

  private Provider<AuthServicePluginRegistry> authServicePluginRegistryProvider;

  private Provider<AuthHandlerContainer> authHandlerContainerProvider;

  private Provider<LocalConfigApi> localConfigApiProvider;

  private Provider<MasterElector> masterElectorProvider;

  private Provider<Coordinator> coordinatorProvider;

  private Provider<RequestDelegatorImpl> requestDelegatorImplProvider;

  private Provider<MeshOAuth2ServiceImpl> meshOAuth2ServiceImplProvider;

  private Provider<MeshJWTAuthProvider> meshJWTAuthProvider;

  private Provider<MeshJWTAuthHandler> meshJWTAuthHandlerProvider;

  private Provider<MeshAnonymousAuthHandler> meshAnonymousAuthHandlerProvider;

  private Provider<MeshAuthChainImpl> meshAuthChainImplProvider;

  private Provider<CorsHandler> corsHandlerProvider;

  private Provider<BodyHandlerImpl> bodyHandlerProvider;

  private Provider<VersionHandlerImpl> versionHandlerImplProvider;

  private Provider<RouterStorageImpl> routerStorageImplProvider;

  /**
   * Unscoped, so each get builds a new BulkActionContextImpl from a new event batch and the shared
   * database. bulkProvider() returns this provider for exactly that per-use creation.
   */
  private Provider<BulkActionContextImpl> bulkActionContextImplProvider;

  /**
   * A map binding keyed by ElementType whose values are the DAO wrapper providers. Built with
   * MapFactory, so each get assembles a new map by calling get on each of the eleven entries.
   */
  private Provider<Map<ElementType, DaoTransformable<? extends HibCoreElement, ? extends RestModel>>> mapOfElementTypeAndDaoTransformableOfAndProvider;

  /**
   * Derived from the map above through the module's map method, changing the wildcard value type
   * to DaoTransformable<HibCoreElement, RestModel>. Unscoped, so each get re-runs that method on a
   * freshly built map.
   */
  private Provider<Map<ElementType, DaoTransformable<HibCoreElement, RestModel>>> mapProvider;

  private Provider<PageTransformer> pageTransformerProvider;

  private Provider<HandlerUtilities> handlerUtilitiesProvider;

  private Provider<UserCrudHandler> userCrudHandlerProvider;

  private Provider<UserTokenAuthHandler> userTokenAuthHandlerProvider;

  private Provider<UserEndpoint> userEndpointProvider;

  /**
   * Unscoped. The roleCrudHandler() accessor does not use this field; it builds its own instance
   * through getRoleCrudHandlerImpl, with the same five dependencies.
   */
  private Provider<RoleCrudHandlerImpl> roleCrudHandlerImplProvider;

  private Provider<RoleEndpoint> roleEndpointProvider;

  private Provider<GroupCrudHandler> groupCrudHandlerProvider;

  private Provider<GroupEndpoint> groupEndpointProvider;

  private Provider<ProjectCrudHandler> projectCrudHandlerProvider;

  private Provider<ProjectEndpoint> projectEndpointProvider;

  private Provider<NodeDAOActionsImpl> nodeDAOActionsImplProvider;

  private Provider<NodeCrudHandler> nodeCrudHandlerProvider;

  private Provider<ImageManipulator> imageProvider;

  private Provider<LocalBinaryStorageImpl> localBinaryStorageImplProvider;

  private Provider<RangeRequestHandlerImpl> rangeRequestHandlerImplProvider;

  private Provider<BinaryFieldResponseHandler> binaryFieldResponseHandlerProvider;

  private Provider<BasicImageDataProcessor> basicImageDataProcessorProvider;

  private Provider<TikaBinaryProcessor> tikaBinaryProcessorProvider;

  private Provider<BinaryProcessorRegistryImpl> binaryProcessorRegistryImplProvider;

  private Provider<BinaryUploadHandlerImpl> binaryUploadHandlerImplProvider;

  private Provider<BinaryTransformHandler> binaryTransformHandlerProvider;

  private Provider<BinaryDownloadHandler> binaryDownloadHandlerProvider;

  private Provider<NodeEndpoint> nodeEndpointProvider;

  private Provider<TagCrudHandler> tagCrudHandlerProvider;

  private Provider<TagFamilyCrudHandler> tagFamilyCrudHandlerProvider;

  private Provider<TagFamilyEndpoint> tagFamilyEndpointProvider;

  private Provider<BranchCrudHandler> branchCrudHandlerProvider;

  private Provider<BranchEndpoint> branchEndpointProvider;

  private Provider<ProjectSchemaLoadAllActionImpl> projectSchemaLoadAllActionImplProvider;

  private Provider<SchemaCrudHandler> schemaCrudHandlerProvider;

  private Provider<SchemaLock> schemaLockProvider;

  private Provider<SchemaEndpoint> schemaEndpointProvider;

  private Provider<MeshEventSender> meshEventSenderProvider;

  private Provider<SearchWaitUtil> searchWaitUtilProvider;

  private Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider;

  private Provider<TagSearchHandler> tagSearchHandlerProvider;

  private Provider<NodeSearchHandler> nodeSearchHandlerProvider;

  private Provider<ProjectSearchEndpointImpl> projectSearchEndpointImplProvider;

  private Provider<ProjectRawSearchEndpointImpl> projectRawSearchEndpointImplProvider;

  private Provider<ProjectSchemaEndpoint> projectSchemaEndpointProvider;

  private Provider<ProjectInfoEndpoint> projectInfoEndpointProvider;

  private Provider<ProjectMicroschemaLoadAllActionImpl> projectMicroschemaLoadAllActionImplProvider;

  private Provider<MicroschemaCrudHandler> microschemaCrudHandlerProvider;

  private Provider<ProjectMicroschemaEndpoint> projectMicroschemaEndpointProvider;

  private Provider<WebrootPathCacheImpl> webrootPathCacheImplProvider;

  private Provider<WebRootServiceImpl> webRootServiceImplProvider;

  private Provider<WebRootHandler> webRootHandlerProvider;

  private Provider<WebRootEndpoint> webRootEndpointProvider;

  private Provider<WebRootFieldHandler> webRootFieldHandlerProvider;

  private Provider<WebRootFieldEndpoint> webRootFieldEndpointProvider;

  private Provider<ConsistencyCheckHandler> consistencyCheckHandlerProvider;

  private Provider<AdminHandler> adminHandlerProvider;

  private Provider<RestInfoEndpoint> restInfoEndpointProvider;

  private Provider<WebRootLinkReplacerImpl> webRootLinkReplacerImplProvider;

  private Provider<UtilityHandler> utilityHandlerProvider;

  private Provider<UtilityEndpoint> utilityEndpointProvider;

  private Provider<MicroschemaEndpoint> microschemaEndpointProvider;

  private Provider<EventbusEndpoint> eventbusEndpointProvider;

  private Provider<NavRootHandler> navRootHandlerProvider;

  private Provider<NavRootEndpoint> navRootEndpointProvider;

  private Provider<AuthenticationRestHandler> authenticationRestHandlerProvider;

  private Provider<MeshBasicAuthLoginHandler> meshBasicAuthLoginHandlerProvider;

  private Provider<AuthenticationEndpoint> authenticationEndpointProvider;

  private Provider<SyncEventHandler> syncEventHandlerProvider;

  private Provider<AdminIndexHandler> adminIndexHandlerProvider;

  private Provider<UserSearchHandler> userSearchHandlerProvider;

  private Provider<GroupSearchHandler> groupSearchHandlerProvider;

  private Provider<RoleSearchHandler> roleSearchHandlerProvider;

  private Provider<ProjectSearchHandler> projectSearchHandlerProvider;

  private Provider<SchemaSearchHandler> schemaSearchHandlerProvider;

  private Provider<MicroschemaSearchHandler> microschemaSearchHandlerProvider;

  private Provider<SearchEndpointImpl> searchEndpointImplProvider;

  private Provider<RawSearchEndpointImpl> rawSearchEndpointImplProvider;

  private Provider<MeshTypeProvider> meshTypeProvider;

  /**
   * A DelegateFactory placeholder, because InterfaceTypeProvider and UserTypeProvider each need
   * the other; the delegate is set right after the user type provider exists.
   */
  private Provider<InterfaceTypeProvider> interfaceTypeProvider;

  private Provider<UserTypeProvider> userTypeProvider;

  /**
   * A DelegateFactory placeholder for the cycle with FieldDefinitionProvider, which needs
   * micronode field types while MicronodeFieldTypeProvider needs field definitions.
   */
  private Provider<MicronodeFieldTypeProvider> micronodeFieldTypeProvider;

  private Provider<FieldDefinitionProvider> fieldDefinitionProvider;

  private Provider<TagTypeProvider> tagTypeProvider;

  private Provider<NodeTypeProvider> nodeTypeProvider;

  private Provider<NodeReferenceTypeProvider> nodeReferenceTypeProvider;

  private Provider<ProjectTypeProvider> projectTypeProvider;

  private Provider<ProjectReferenceTypeProvider> projectReferenceTypeProvider;

  private Provider<TagFamilyTypeProvider> tagFamilyTypeProvider;

  private Provider<RoleTypeProvider> roleTypeProvider;

  private Provider<GroupTypeProvider> groupTypeProvider;

  private Provider<BranchTypeProvider> branchTypeProvider;

  private Provider<SchemaTypeProvider> schemaTypeProvider;

  private Provider<MicroschemaTypeProvider> microschemaTypeProvider;

  private Provider<OkHttpClient> pluginOkHttpClientProvider;

  private Provider<PluginEnvironmentImpl> pluginEnvironmentImplProvider;

  private Provider<MeshPluginFactory> meshPluginFactoryProvider;

  private Provider<RestPluginRegistry> restPluginRegistryProvider;

  private Provider<GraphQLPluginRegistry> graphQLPluginRegistryProvider;

  /**
   * A DelegateFactory placeholder, because the manager needs the delegating plugin registry and
   * that registry needs the manager back. Both are filled in initialize3.
   */
  private Provider<MeshPluginManagerImpl> meshPluginManagerImplProvider;

  private Provider<DelegatingPluginRegistryImpl> delegatingPluginRegistryImplProvider;

  private Provider<PluginTypeProvider> pluginTypeProvider;

  private Provider<PluginApiTypeProvider> pluginApiTypeProvider;

  private Provider<DAOActionsCollectionImpl> dAOActionsCollectionImplProvider;

  private Provider<QueryTypeProvider> queryTypeProvider;

  private Provider<GraphQLHandler> graphQLHandlerProvider;

  private Provider<GraphQLEndpoint> graphQLEndpointProvider;

  private Provider<JobDAOActionsImpl> jobDAOActionsImplProvider;

  private Provider<JobHandler> jobHandlerProvider;

  private Provider<PluginHandler> pluginHandlerProvider;

  private Provider<ActiveConfigProvider> activeConfigProvider;

  private Provider<ThreadDumpProvider> threadDumpProvider;

  private Provider<SystemInfoProvider> systemInfoProvider;

  private Provider<EntitiesProvider> entitiesProvider;

  private Provider<PluginsProvider> pluginsProvider;

  private Provider<DebugInfoUtil> debugInfoUtilProvider;

  private Provider<LogProvider> logProvider;

  private Provider<StatusProvider> statusProvider;

  private Provider<ConfigProvider> configProvider;

  private Provider<MigrationStatusProvider> migrationStatusProvider;

  private Provider<ConsistencyCheckProvider> consistencyCheckProvider;

  private Provider<BinaryDiskUsageProvider> binaryDiskUsageProvider;

  private Provider<DatabaseDumpProvider> databaseDumpProvider;

  private Provider<LocalConfigProvider> localConfigProvider;

  /**
   * A multibound set of the 13 debug info providers. Each get builds a new Set, but its elements
   * are the same objects each time, since all 13 element providers are scoped.
   */
  private Provider<Set<DebugInfoProvider>> setOfDebugInfoProvider;

  private Provider<DebugInfoHandler> debugInfoHandlerProvider;

  private Provider<LocalConfigHandler> localConfigHandlerProvider;

  private Provider<ShutdownHandler> shutdownHandlerProvider;

  private Provider<AdminEndpoint> adminEndpointProvider;

  private Provider<MonitoringCrudHandler> monitoringCrudHandlerProvider;

  private Provider<HealthEndpoint> healthEndpointProvider;

  /**
   * Unscoped, and all of its endpoint providers are unscoped too. Each get builds a new
   * RestAPIVerticle together with new endpoint objects.
   */
  private Provider<RestAPIVerticle> restAPIVerticleProvider;

  private Provider<MonitoringRoutes> monitoringRoutesProvider;

  private Provider<MonitoringServerVerticle> monitoringServerVerticleProvider;

  private Provider<JobWorkerVerticleImpl> jobWorkerVerticleImplProvider;

  private Provider<MeshEntities> meshEntitiesProvider;

  private Provider<EventHandlerFactory> eventHandlerFactoryProvider;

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

  private Provider<PermissionChangedEventHandler> permissionChangedEventHandlerProvider;

  private Provider<GroupUserAssignmentHandler> groupUserAssignmentHandlerProvider;

  private Provider<ProjectUpdateEventHandler> projectUpdateEventHandlerProvider;

  private Provider<ProjectCreateEventHandler> projectCreateEventHandlerProvider;

  private Provider<MainEventHandler> mainEventHandlerProvider;

  private Provider<IdleChecker> idleCheckerProvider;

  private Provider<ElasticsearchProcessVerticle> elasticsearchProcessVerticleProvider;

  /**
   * Scoped, so one CoreVerticleLoader exists per component. It holds the verticle providers
   * themselves, not instances, and three of those four providers build a new verticle on each get.
   */
  private Provider<CoreVerticleLoader> coreVerticleLoaderProvider;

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
   * Only Builder.build calls this, after checking that options and mesh are set; the search
   * provider type may be null.
   */
  private DaggerOrientDBMeshComponent(
      MeshOptions configurationParam,
      Mesh meshParam,
      SearchProviderType searchProviderTypeParam) {
    // Stored before any initialize step so the field is never null once construction finishes.
    this.configuration = configurationParam;
    // The three initialize steps must run in this order, since each reads provider fields set by
    // the ones before it. initialize2, for example, wraps meshJWTAuthProvider, which is set at the
    // end of initialize. The bootstrap placeholder is filled only in initialize3. No step calls
    // get(), so nothing is instantiated here.
    initialize(configurationParam, meshParam, searchProviderTypeParam);
    initialize2(configurationParam, meshParam, searchProviderTypeParam);
    initialize3(configurationParam, meshParam, searchProviderTypeParam);
  }

  /**
   * Returns a new Builder on each call; configuration(...) and mesh(...) must be called before
   * build().
   */
  public static OrientDBMeshComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new PluginEnvironmentImpl on each call, with no caching. The bootstrap initializer,
   * JWT auth provider and Vert.x are passed as DoubleCheck.lazy handles, so none of them is
   * created until the environment first uses it and then at most once per handle. The database and
   * the plugin HTTP client are fetched at once; both are scoped, so repeat calls reuse them.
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
   * Builds a new handler on each call from scoped collaborators. The result is a distinct object
   * each time, but the database, bootstrap initializer, handler utilities, write lock and role
   * actions behind it are shared singletons.
   */
  private RoleCrudHandlerImpl getRoleCrudHandlerImpl() {
    return new RoleCrudHandlerImpl(
        orientDBDatabaseProvider.get(),
        bootstrapInitializerImplProvider.get(),
        handlerUtilitiesProvider.get(),
        writeLockImplProvider.get(),
        roleDAOActionsImplProvider.get());
  }

  /**
   * First third of the wiring: caches, DAO wrappers and actions, search, the database and its
   * parts, index handlers, clustering and the auth services. The parameters are the same ones the
   * constructor receives; configurationParam and meshParam go into InstanceFactory providers here.
   */
  private void initialize(
      final MeshOptions configurationParam,
      final Mesh meshParam,
      final SearchProviderType searchProviderTypeParam) {
    // Has no dependencies, so it is wired first; DoubleCheck makes it a singleton.
    this.serverSchemaStorageImplProvider =
        DoubleCheck.provider(ServerSchemaStorageImpl_Factory.create());
    // InstanceFactory.create rejects null with a NullPointerException; the builder has already
    // guaranteed a non-null value.
    this.configurationProvider = InstanceFactory.create(configurationParam);
    // Left empty here and filled last in initialize3, once every service the initializer needs has
    // a provider. Until then it is only passed around as a reference, which is what lets those
    // services depend on the initializer in turn.
    this.bootstrapInitializerImplProvider = new DelegateFactory<>();
    // The raw Provider cast passes the DelegateFactory<BootstrapInitializerImpl> where the module
    // factory expects a provider of a different generic type. Generics are invariant in Java, so
    // the unchecked cast is what makes this compile; the same cast appears throughout the file.
    this.vertxProvider = MeshModule_VertxFactory.create((Provider) bootstrapInitializerImplProvider);
    // Placeholder for the cycle: the role DAO wrapper below needs permission properties, while
    // PermissionPropertiesImpl needs the role DAO.
    this.permissionPropertiesImplProvider = new DelegateFactory<>();
    // One meter registry per component, shared by the metrics service here and the Micrometer
    // metrics options in initialize3.
    this.meterRegistryProvider =
        DoubleCheck.provider(MicrometerModule_MeterRegistryFactory.create(configurationProvider));
    this.metricsServiceImplProvider =
        DoubleCheck.provider(
            MetricsServiceImpl_Factory.create(configurationProvider, meterRegistryProvider));
    // The event-aware cache factory is shared by the permission cache, webroot path cache, and
    // project and branch name caches, so all of them draw on the same Vert.x provider, options and
    // metrics service.
    this.eventAwareCacheFactoryProvider =
        DoubleCheck.provider(
            EventAwareCacheFactory_Factory.create(
                vertxProvider, configurationProvider, (Provider) metricsServiceImplProvider));
    this.cacheRegistryImplProvider = DoubleCheck.provider(CacheRegistryImpl_Factory.create());
    // The permission cache and the other caches share cacheRegistryImplProvider, which the
    // bootstrap initializer also receives.
    this.permissionCacheImplProvider =
        DoubleCheck.provider(
            PermissionCacheImpl_Factory.create(
                eventAwareCacheFactoryProvider,
                vertxProvider,
                (Provider) cacheRegistryImplProvider,
                configurationProvider));
    this.commonDaoHelperProvider = DoubleCheck.provider(CommonDaoHelper_Factory.create());
    // Consumes the permission properties placeholder before it is filled. That is allowed because
    // nothing calls get() until construction has finished.
    this.roleDaoWrapperImplProvider =
        DoubleCheck.provider(
            RoleDaoWrapperImpl_Factory.create(
                (Provider) bootstrapInitializerImplProvider,
                permissionPropertiesImplProvider,
                (Provider) permissionCacheImplProvider,
                commonDaoHelperProvider));
    // Fills the placeholder, closing the role DAO and permission properties cycle.
    // DelegateFactory.setDelegate throws if a delegate is already set, so this line must run
    // exactly once per component.
    DelegateFactory.setDelegate(
        permissionPropertiesImplProvider,
        DoubleCheck.provider(
            PermissionPropertiesImpl_Factory.create((Provider) roleDaoWrapperImplProvider)));
    this.passwordEncoderProvider =
        DoubleCheck.provider(MeshModule_PasswordEncoderFactory.create());
    // No DoubleCheck, so each get builds a new UserDaoWrapperImpl. Its collaborators, such as the
    // password encoder and permission cache, are singletons, so the new instances still share
    // state through them.
    this.userDaoWrapperImplProvider =
        UserDaoWrapperImpl_Factory.create(
            (Provider) bootstrapInitializerImplProvider,
            permissionPropertiesImplProvider,
            (Provider) passwordEncoderProvider,
            (Provider) permissionCacheImplProvider);
    // The DAO action objects have no dependencies of their own and are scoped, so each is created
    // once and shared by the CRUD handlers, search handlers and GraphQL.
    this.userDAOActionsImplProvider =
        DoubleCheck.provider(UserDAOActionsImpl_Factory.create());
    this.groupDaoWrapperImplProvider =
        DoubleCheck.provider(
            GroupDaoWrapperImpl_Factory.create(
                (Provider) bootstrapInitializerImplProvider,
                permissionPropertiesImplProvider,
                (Provider) permissionCacheImplProvider));
    this.groupDAOActionsImplProvider =
        DoubleCheck.provider(GroupDAOActionsImpl_Factory.create());
    this.roleDAOActionsImplProvider =
        DoubleCheck.provider(RoleDAOActionsImpl_Factory.create());
    // The router storage registry is a singleton handed to the project DAO, the distributed event
    // manager, the router storage, the admin handler, the REST plugin registry, the bootstrap
    // initializer, the endpoint registry and the REST verticle.
    this.routerStorageRegistryImplProvider =
        DoubleCheck.provider(RouterStorageRegistryImpl_Factory.create());
    // The project DAO wrapper, unlike most others, also receives the router storage registry.
    this.projectDaoWrapperImplProvider =
        DoubleCheck.provider(
            ProjectDaoWrapperImpl_Factory.create(
                (Provider) bootstrapInitializerImplProvider,
                permissionPropertiesImplProvider,
                (Provider) routerStorageRegistryImplProvider));
    this.projectDAOActionsImplProvider =
        DoubleCheck.provider(ProjectDAOActionsImpl_Factory.create());
    // Unscoped; each get builds a new TagFamilyDaoWrapperImpl. The tag wrapper below is also
    // unscoped, while the branch wrapper after it is scoped.
    this.tagFamilyDaoWrapperImplProvider =
        TagFamilyDaoWrapperImpl_Factory.create(
            (Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider);
    this.tagFamilyDAOActionsImplProvider =
        DoubleCheck.provider(TagFamilyDAOActionsImpl_Factory.create());
    this.tagDaoWrapperImplProvider =
        TagDaoWrapperImpl_Factory.create(
            (Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider);
    // The only DAO action object here whose factory takes a dependency: the bootstrap initializer
    // placeholder.
    this.tagDAOActionsImplProvider =
        DoubleCheck.provider(TagDAOActionsImpl_Factory.create((Provider) bootstrapInitializerImplProvider));
    this.branchDaoWrapperImplProvider =
        DoubleCheck.provider(
            BranchDaoWrapperImpl_Factory.create(
                (Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider));
    this.branchDAOActionsImplProvider =
        DoubleCheck.provider(BranchDAOActionsImpl_Factory.create());
    // createNullable turns a null type into a provider that returns null, instead of the
    // NullPointerException InstanceFactory.create would throw. The search provider factory below
    // receives that possible null.
    this.searchProviderTypeProvider = InstanceFactory.createNullable(searchProviderTypeParam);
    // The Elasticsearch client is built from the options alone, and only ElasticSearchProvider
    // consumes it.
    this.searchClientProvider =
        DoubleCheck.provider(SearchProviderModule_SearchClientFactory.create(configurationProvider));
    this.elasticSearchProvider =
        DoubleCheck.provider(
            ElasticSearchProvider_Factory.create(
                vertxProvider, configurationProvider, searchClientProvider));
    // The search provider handed out everywhere is chosen by the module method from the possibly
    // null type, the options and the Elasticsearch-backed provider. Since the
    // ElasticSearchProvider is passed as a provider, whether it is ever built depends on that
    // method.
    this.searchProvider =
        DoubleCheck.provider(
            SearchProviderModule_SearchProviderFactory.create(
                searchProviderTypeProvider, configurationProvider, elasticSearchProvider));
    // Second placeholder: the database factory needs providers built below, such as the DAO
    // collection, cluster manager and write lock, and several of those need the database.
    this.orientDBDatabaseProvider = new DelegateFactory<>();
    // Unscoped; each get of meshHelperProvider builds a new MeshHelper. All index handlers and
    // event handlers receive this provider.
    this.meshHelperProvider =
        MeshHelper_Factory.create(
            (Provider) orientDBDatabaseProvider, configurationProvider, (Provider) bootstrapInitializerImplProvider);
    this.syncMetersFactoryProvider =
        DoubleCheck.provider(SyncMetersFactory_Factory.create((Provider) metricsServiceImplProvider));
    // One bucket manager per component, shared by the nine index handlers and exposed through
    // bucketManager().
    this.bucketManagerImplProvider =
        DoubleCheck.provider(
            BucketManagerImpl_Factory.create(configurationProvider, (Provider) orientDBDatabaseProvider));
    this.nodeContainerTransformerProvider =
        DoubleCheck.provider(NodeContainerTransformer_Factory.create(configurationProvider));
    this.nodeContainerMappingProviderImplProvider =
        DoubleCheck.provider(
            NodeContainerMappingProviderImpl_Factory.create(configurationProvider));
    // The node index handler follows the pattern used for each index handler in this file: search
    // provider, database, bootstrap initializer, mesh helper, options, sync meters and bucket
    // manager, plus an entity-specific transformer and mapping provider.
    this.nodeIndexHandlerImplProvider =
        DoubleCheck.provider(
            NodeIndexHandlerImpl_Factory.create(
                searchProvider,
                (Provider) orientDBDatabaseProvider,
                (Provider) bootstrapInitializerImplProvider,
                meshHelperProvider,
                configurationProvider,
                syncMetersFactoryProvider,
                (Provider) bucketManagerImplProvider,
                nodeContainerTransformerProvider,
                nodeContainerMappingProviderImplProvider));
    // Unscoped, so each get is a new batch bound to vertxProvider. The schema DAO, OAuth2 service,
    // handler utilities, bulk contexts and migrations all receive the provider, not a shared
    // batch.
    this.eventQueueBatchImplProvider =
        EventQueueBatchImpl_Factory.create(vertxProvider);
    this.schemaComparatorImplProvider =
        DoubleCheck.provider(SchemaComparatorImpl_Factory.create());
    // Unscoped. Besides the usual bootstrap and permission properties it takes Vert.x, the node
    // index handler, the event batch provider and the schema comparator.
    this.schemaDaoWrapperImplProvider =
        SchemaDaoWrapperImpl_Factory.create(
            (Provider) bootstrapInitializerImplProvider,
            permissionPropertiesImplProvider,
            vertxProvider,
            (Provider) nodeIndexHandlerImplProvider,
            (Provider) eventQueueBatchImplProvider,
            (Provider) schemaComparatorImplProvider);
    this.schemaDAOActionsImplProvider =
        DoubleCheck.provider(SchemaDAOActionsImpl_Factory.create());
    this.microschemaComparatorImplProvider =
        DoubleCheck.provider(MicroschemaComparatorImpl_Factory.create());
    this.microschemaDaoWrapperImplProvider =
        MicroschemaDaoWrapperImpl_Factory.create(
            (Provider) bootstrapInitializerImplProvider,
            permissionPropertiesImplProvider,
            (Provider) microschemaComparatorImplProvider);
    this.microschemaDAOActionsImplProvider =
        DoubleCheck.provider(MicroschemaDAOActionsImpl_Factory.create());
    // The node DAO is scoped, while the content DAO below is unscoped and depends only on the
    // database.
    this.nodeDaoWrapperImplProvider =
        DoubleCheck.provider(
            NodeDaoWrapperImpl_Factory.create(
                (Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider));
    this.contentDaoWrapperImplProvider =
        ContentDaoWrapperImpl_Factory.create((Provider) orientDBDatabaseProvider);
    this.languageDaoWrapperImplProvider =
        DoubleCheck.provider(
            LanguageDaoWrapperImpl_Factory.create(
                (Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider));
    // A single BinariesImpl, shared by the binary DAO wrapper, upload and transform handlers, the
    // plain-text extraction change and every OrientDBTx.
    this.binariesImplProvider =
        DoubleCheck.provider(BinariesImpl_Factory.create((Provider) orientDBDatabaseProvider));
    this.binaryDaoWrapperImplProvider =
        DoubleCheck.provider(
            BinaryDaoWrapperImpl_Factory.create(
                (Provider) bootstrapInitializerImplProvider,
                permissionPropertiesImplProvider,
                (Provider) binariesImplProvider));
    this.jobDaoWrapperImplProvider =
        DoubleCheck.provider(
            JobDaoWrapperImpl_Factory.create(
                (Provider) bootstrapInitializerImplProvider, permissionPropertiesImplProvider));
    this.graphContextDataRegistryImplProvider =
        DoubleCheck.provider(GraphContextDataRegistryImpl_Factory.create());
    // Collects all 24 DAO and action providers, including the five unscoped wrappers. Holding
    // providers means new instances of those five can come out of a scoped collection.
    this.orientDBDaoCollectionProvider =
        DoubleCheck.provider(
            OrientDBDaoCollection_Factory.create(
                (Provider) userDaoWrapperImplProvider,
                (Provider) userDAOActionsImplProvider,
                (Provider) groupDaoWrapperImplProvider,
                (Provider) groupDAOActionsImplProvider,
                (Provider) roleDaoWrapperImplProvider,
                (Provider) roleDAOActionsImplProvider,
                (Provider) projectDaoWrapperImplProvider,
                (Provider) projectDAOActionsImplProvider,
                (Provider) tagFamilyDaoWrapperImplProvider,
                (Provider) tagFamilyDAOActionsImplProvider,
                (Provider) tagDaoWrapperImplProvider,
                (Provider) tagDAOActionsImplProvider,
                (Provider) branchDaoWrapperImplProvider,
                (Provider) branchDAOActionsImplProvider,
                (Provider) schemaDaoWrapperImplProvider,
                (Provider) schemaDAOActionsImplProvider,
                (Provider) microschemaDaoWrapperImplProvider,
                (Provider) microschemaDAOActionsImplProvider,
                (Provider) nodeDaoWrapperImplProvider,
                (Provider) contentDaoWrapperImplProvider,
                (Provider) languageDaoWrapperImplProvider,
                (Provider) binaryDaoWrapperImplProvider,
                (Provider) jobDaoWrapperImplProvider,
                (Provider) graphContextDataRegistryImplProvider));
    // The type and index handlers take the database placeholder without a raw cast, because their
    // factories expect a Provider<OrientDBDatabase> directly.
    this.orientDBTypeHandlerProvider =
        DoubleCheck.provider(OrientDBTypeHandler_Factory.create(orientDBDatabaseProvider));
    this.persistenceClassMapImplProvider =
        DoubleCheck.provider(PersistenceClassMapImpl_Factory.create());
    this.orientDBIndexHandlerProvider =
        DoubleCheck.provider(
            OrientDBIndexHandler_Factory.create(
                orientDBDatabaseProvider, (Provider) persistenceClassMapImplProvider));
    // The Mesh given to the builder is wrapped once here; the cluster manager and the database
    // receive this same provider.
    this.meshProvider = InstanceFactory.create(meshParam);
    // The cluster manager needs Mesh, Vert.x, the bootstrap initializer, the options and the
    // database, and the database in turn needs the cluster manager. The cycle works because the
    // database side is still a placeholder at this point.
    this.orientDBClusterManagerProvider =
        DoubleCheck.provider(
            OrientDBClusterManager_Factory.create(
                meshProvider,
                vertxProvider,
                (Provider) bootstrapInitializerImplProvider,
                configurationProvider,
                orientDBDatabaseProvider));
    this.txCleanupTaskProvider =
        DoubleCheck.provider(
            TxCleanupTask_Factory.create(configurationProvider, (Provider) metricsServiceImplProvider));
    this.permissionRootsImplProvider =
        DoubleCheck.provider(PermissionRootsImpl_Factory.create((Provider) bootstrapInitializerImplProvider));
    // Hazelcast is drawn from the database provider through the module method, so the write lock
    // and master elector below depend indirectly on the database binding.
    this.hazelcastProvider =
        DoubleCheck.provider(MeshModule_HazelcastFactory.create((Provider) orientDBDatabaseProvider));
    // The global write lock is a singleton built from options, Hazelcast and metrics. globalLock()
    // returns it, and most CRUD handlers and the migrations receive it.
    this.writeLockImplProvider =
        DoubleCheck.provider(
            WriteLockImpl_Factory.create(
                configurationProvider, hazelcastProvider, (Provider) metricsServiceImplProvider));
    // The database gets this provider so it can make a TransactionComponent per storage and type
    // resolver; see TransactionComponentFactory at the end of the file.
    this.transactionComponentFactoryProvider =
        new Provider<TransactionComponent.Factory>() {
          @Override
          public TransactionComponent.Factory get() {
            return new TransactionComponentFactory();
          }
        };
    // Fills the database placeholder with its scoped factory, now that all 13 dependencies have
    // providers. From here on every earlier holder of orientDBDatabaseProvider resolves to this
    // single instance. A second setDelegate on it would throw.
    DelegateFactory.setDelegate(
        orientDBDatabaseProvider,
        DoubleCheck.provider(
            OrientDBDatabase_Factory.create(
                configurationProvider,
                vertxProvider,
                (Provider) bootstrapInitializerImplProvider,
                (Provider) orientDBDaoCollectionProvider,
                (Provider) metricsServiceImplProvider,
                orientDBTypeHandlerProvider,
                orientDBIndexHandlerProvider,
                orientDBClusterManagerProvider,
                txCleanupTaskProvider,
                (Provider) permissionRootsImplProvider,
                meshProvider,
                (Provider) writeLockImplProvider,
                transactionComponentFactoryProvider)));
    // The distributed event manager is passed to the bootstrap initializer, which is its only
    // consumer in this file.
    this.distributedEventManagerProvider =
        DoubleCheck.provider(
            DistributedEventManager_Factory.create(
                vertxProvider,
                (Provider) orientDBDatabaseProvider,
                (Provider) bootstrapInitializerImplProvider,
                routerStorageRegistryImplProvider,
                (Provider) permissionCacheImplProvider));
    // The transformers are scoped and reused twice: by the matching index handler here and by
    // MeshEntities in initialize3. Both therefore see the same transformer instances.
    this.userTransformerProvider = DoubleCheck.provider(UserTransformer_Factory.create());
    this.userMappingProvider = DoubleCheck.provider(UserMappingProvider_Factory.create(configurationProvider));
    // The user index handler follows the same nine-argument pattern as the node index handler. The
    // group, role, project, tag family, tag, schema and microschema blocks below repeat it, each
    // with its own transformer and mapping provider.
    this.userIndexHandlerImplProvider =
        DoubleCheck.provider(
            UserIndexHandlerImpl_Factory.create(
                searchProvider,
                (Provider) orientDBDatabaseProvider,
                (Provider) bootstrapInitializerImplProvider,
                meshHelperProvider,
                configurationProvider,
                syncMetersFactoryProvider,
                (Provider) bucketManagerImplProvider,
                userTransformerProvider,
                userMappingProvider));
    this.groupTransformerProvider = DoubleCheck.provider(GroupTransformer_Factory.create());
    this.groupMappingProvider = DoubleCheck.provider(GroupMappingProvider_Factory.create(configurationProvider));
    this.groupIndexHandlerImplProvider =
        DoubleCheck.provider(
            GroupIndexHandlerImpl_Factory.create(
                searchProvider,
                (Provider) orientDBDatabaseProvider,
                (Provider) bootstrapInitializerImplProvider,
                meshHelperProvider,
                configurationProvider,
                syncMetersFactoryProvider,
                (Provider) bucketManagerImplProvider,
                groupTransformerProvider,
                groupMappingProvider));
    this.roleTransformerProvider = DoubleCheck.provider(RoleTransformer_Factory.create());
    this.roleMappingProvider = DoubleCheck.provider(RoleMappingProvider_Factory.create(configurationProvider));
    this.roleIndexHandlerImplProvider =
        DoubleCheck.provider(
            RoleIndexHandlerImpl_Factory.create(
                searchProvider,
                (Provider) orientDBDatabaseProvider,
                (Provider) bootstrapInitializerImplProvider,
                meshHelperProvider,
                configurationProvider,
                syncMetersFactoryProvider,
                (Provider) bucketManagerImplProvider,
                roleTransformerProvider,
                roleMappingProvider));
    this.projectTransformerProvider = DoubleCheck.provider(ProjectTransformer_Factory.create());
    this.projectMappingProvider = DoubleCheck.provider(ProjectMappingProvider_Factory.create(configurationProvider));
    this.projectIndexHandlerImplProvider =
        DoubleCheck.provider(
            ProjectIndexHandlerImpl_Factory.create(
                searchProvider,
                (Provider) orientDBDatabaseProvider,
                (Provider) bootstrapInitializerImplProvider,
                meshHelperProvider,
                configurationProvider,
                syncMetersFactoryProvider,
                (Provider) bucketManagerImplProvider,
                projectTransformerProvider,
                projectMappingProvider));
    this.tagFamilyTransformerProvider = DoubleCheck.provider(TagFamilyTransformer_Factory.create());
    this.tagFamilyMappingProvider = DoubleCheck.provider(TagFamilyMappingProvider_Factory.create(configurationProvider));
    this.tagFamilyIndexHandlerImplProvider =
        DoubleCheck.provider(
            TagFamilyIndexHandlerImpl_Factory.create(
                searchProvider,
                (Provider) orientDBDatabaseProvider,
                (Provider) bootstrapInitializerImplProvider,
                meshHelperProvider,
                configurationProvider,
                syncMetersFactoryProvider,
                (Provider) bucketManagerImplProvider,
                tagFamilyTransformerProvider,
                tagFamilyMappingProvider));
    this.tagTransformerProvider = DoubleCheck.provider(TagTransformer_Factory.create());
    this.tagMappingProvider = DoubleCheck.provider(TagMappingProvider_Factory.create(configurationProvider));
    this.tagIndexHandlerImplProvider =
        DoubleCheck.provider(
            TagIndexHandlerImpl_Factory.create(
                searchProvider,
                (Provider) orientDBDatabaseProvider,
                (Provider) bootstrapInitializerImplProvider,
                meshHelperProvider,
                configurationProvider,
                syncMetersFactoryProvider,
                (Provider) bucketManagerImplProvider,
                tagTransformerProvider,
                tagMappingProvider));
    this.schemaTransformerProvider = DoubleCheck.provider(SchemaTransformer_Factory.create());
    this.schemaMappingProvider = DoubleCheck.provider(SchemaMappingProvider_Factory.create(configurationProvider));
    this.schemaContainerIndexHandlerImplProvider =
        DoubleCheck.provider(
            SchemaContainerIndexHandlerImpl_Factory.create(
                searchProvider,
                (Provider) orientDBDatabaseProvider,
                (Provider) bootstrapInitializerImplProvider,
                meshHelperProvider,
                configurationProvider,
                syncMetersFactoryProvider,
                (Provider) bucketManagerImplProvider,
                schemaTransformerProvider,
                schemaMappingProvider));
    this.microschemaTransformerProvider = DoubleCheck.provider(MicroschemaTransformer_Factory.create());
    this.microschemaMappingProvider = DoubleCheck.provider(MicroschemaMappingProvider_Factory.create(configurationProvider));
    this.microschemaContainerIndexHandlerImplProvider =
        DoubleCheck.provider(
            MicroschemaContainerIndexHandlerImpl_Factory.create(
                searchProvider,
                (Provider) orientDBDatabaseProvider,
                (Provider) bootstrapInitializerImplProvider,
                meshHelperProvider,
                configurationProvider,
                syncMetersFactoryProvider,
                (Provider) bucketManagerImplProvider,
                microschemaTransformerProvider,
                microschemaMappingProvider));
    // The registry holds the nine index handlers in a fixed argument order. It is shared by the
    // bootstrap initializer, the sync event handler, the admin index handler and
    // indexHandlerRegistry().
    this.indexHandlerRegistryImplProvider =
        DoubleCheck.provider(
            IndexHandlerRegistryImpl_Factory.create(
                nodeIndexHandlerImplProvider,
                userIndexHandlerImplProvider,
                groupIndexHandlerImplProvider,
                roleIndexHandlerImplProvider,
                projectIndexHandlerImplProvider,
                tagFamilyIndexHandlerImplProvider,
                tagIndexHandlerImplProvider,
                schemaContainerIndexHandlerImplProvider,
                microschemaContainerIndexHandlerImplProvider));
    // Wraps vertxProvider without caching, so each get asks the module method again.
    this.rxVertxProvider = MeshModule_RxVertxFactory.create(vertxProvider);
    this.authServicePluginRegistryProvider =
        DoubleCheck.provider(AuthServicePluginRegistry_Factory.create());
    this.authHandlerContainerProvider =
        DoubleCheck.provider(AuthHandlerContainer_Factory.create(vertxProvider));
    // The local config API is a singleton built from the Rx Vert.x and options; nearly every
    // endpoint, the OAuth2 service and the local config debug provider receive it.
    this.localConfigApiProvider =
        DoubleCheck.provider(LocalConfigApi_Factory.create(rxVertxProvider, configurationProvider));
    // The master elector depends on Hazelcast, which comes from the database, so electing needs
    // the database binding to be resolvable.
    this.masterElectorProvider =
        DoubleCheck.provider(
            MasterElector_Factory.create(
                hazelcastProvider, configurationProvider, (Provider) orientDBDatabaseProvider));
    this.coordinatorProvider =
        DoubleCheck.provider(
            Coordinator_Factory.create(masterElectorProvider, configurationProvider));
    // Unscoped, so each consumer's get builds a new RequestDelegatorImpl on top of the shared
    // coordinator.
    this.requestDelegatorImplProvider =
        RequestDelegatorImpl_Factory.create(
            coordinatorProvider, vertxProvider, configurationProvider);
    // The OAuth2 service combines the database, bootstrap, options, per-use event batches, the
    // auth plugin registry, the auth handler container, the local config API and request
    // delegation. The auth chain in initialize2 consumes it.
    this.meshOAuth2ServiceImplProvider =
        DoubleCheck.provider(
            MeshOAuth2ServiceImpl_Factory.create(
                (Provider) orientDBDatabaseProvider,
                (Provider) bootstrapInitializerImplProvider,
                configurationProvider,
                (Provider) eventQueueBatchImplProvider,
                authServicePluginRegistryProvider,
                authHandlerContainerProvider,
                localConfigApiProvider,
                (Provider) requestDelegatorImplProvider));
    // One JWT auth provider per component, used by the JWT and anonymous auth handlers, user CRUD
    // and token handling, login handlers, and lazily by each plugin environment.
    this.meshJWTAuthProvider =
        DoubleCheck.provider(
            MeshJWTAuthProvider_Factory.create(
                vertxProvider,
                configurationProvider,
                passwordEncoderProvider,
                (Provider) orientDBDatabaseProvider,
                (Provider) bootstrapInitializerImplProvider));
  }

  /**
   * Second third of the wiring: the auth chain, HTTP handlers, DAO map and page transformer, CRUD
   * handlers, endpoints, search handlers and the first GraphQL type providers. It reads
   * meshJWTAuthProvider and other fields set by initialize.
   */
  private void initialize2(
      final MeshOptions configurationParam,
      final Mesh meshParam,
      final SearchProviderType searchProviderTypeParam) {
    // Both auth handlers are scoped and take the JWT provider wrapped by DoubleCheck in
    // initialize.
    this.meshJWTAuthHandlerProvider =
        DoubleCheck.provider(
            MeshJWTAuthHandler_Factory.create(meshJWTAuthProvider, configurationProvider));
    this.meshAnonymousAuthHandlerProvider =
        DoubleCheck.provider(
            MeshAnonymousAuthHandler_Factory.create(
                meshJWTAuthProvider,
                configurationProvider,
                (Provider) orientDBDatabaseProvider,
                (Provider) bootstrapInitializerImplProvider));
    // The auth chain joins OAuth2, JWT and anonymous handling. Each REST endpoint below receives
    // this one scoped chain.
    this.meshAuthChainImplProvider =
        DoubleCheck.provider(
            MeshAuthChainImpl_Factory.create(
                (Provider) meshOAuth2ServiceImplProvider,
                meshJWTAuthHandlerProvider,
                meshAnonymousAuthHandlerProvider,
                configurationProvider));
    this.corsHandlerProvider =
        DoubleCheck.provider(MeshModule_CorsHandlerFactory.create(configurationProvider));
    this.bodyHandlerProvider =
        DoubleCheck.provider(MeshModule_BodyHandlerFactory.create(configurationProvider));
    this.versionHandlerImplProvider = DoubleCheck.provider(VersionHandlerImpl_Factory.create());
    // Unscoped: each get builds a new RouterStorageImpl from the shared auth chain, CORS handler,
    // body handler, version handler and registry. The admin handler and REST verticle hold this
    // provider.
    this.routerStorageImplProvider =
        RouterStorageImpl_Factory.create(
            vertxProvider,
            configurationProvider,
            meshAuthChainImplProvider,
            corsHandlerProvider,
            bodyHandlerProvider,
            (Provider) bootstrapInitializerImplProvider,
            (Provider) orientDBDatabaseProvider,
            versionHandlerImplProvider,
            routerStorageRegistryImplProvider,
            (Provider) requestDelegatorImplProvider);
    // Unscoped, giving a new context per get, each built with its own event batch from the
    // unscoped batch provider.
    this.bulkActionContextImplProvider =
        BulkActionContextImpl_Factory.create(
            (Provider) eventQueueBatchImplProvider, (Provider) orientDBDatabaseProvider);
    // The size hint 11 matches the eleven put calls; a new ElementType binding needs another put
    // here and a matching hint. The ElementType casts and raw Provider casts fit each typed
    // wrapper provider into the shared wildcard value type.
    this.mapOfElementTypeAndDaoTransformableOfAndProvider =
        MapFactory.<ElementType, DaoTransformable<? extends HibCoreElement, ? extends RestModel>>
            builder(11)
            .put((ElementType) ElementType.ROLE, (Provider) roleDaoWrapperImplProvider)
            .put((ElementType) ElementType.GROUP, (Provider) groupDaoWrapperImplProvider)
            .put((ElementType) ElementType.USER, (Provider) userDaoWrapperImplProvider)
            .put((ElementType) ElementType.PROJECT, (Provider) projectDaoWrapperImplProvider)
            .put((ElementType) ElementType.SCHEMA, (Provider) schemaDaoWrapperImplProvider)
            .put((ElementType) ElementType.MICROSCHEMA, (Provider) microschemaDaoWrapperImplProvider)
            .put((ElementType) ElementType.BRANCH, (Provider) branchDaoWrapperImplProvider)
            .put((ElementType) ElementType.NODE, (Provider) nodeDaoWrapperImplProvider)
            .put((ElementType) ElementType.TAG, (Provider) tagDaoWrapperImplProvider)
            .put((ElementType) ElementType.TAGFAMILY, (Provider) tagFamilyDaoWrapperImplProvider)
            .put((ElementType) ElementType.JOB, (Provider) jobDaoWrapperImplProvider)
            .build();
    // Each get of the map provider runs the module method on a freshly assembled map.
    this.mapProvider =
        DaoTransformableModule_MapFactory.create(mapOfElementTypeAndDaoTransformableOfAndProvider);
    // The page transformer is scoped but holds the unscoped map provider, so it can ask for a map
    // more than once.
    this.pageTransformerProvider = DoubleCheck.provider(PageTransformer_Factory.create(mapProvider));
    // Handler utilities are scoped and bundle the database, options, per-use event batches,
    // per-use bulk contexts, the write lock and the page transformer. Almost every CRUD handler
    // shares them.
    this.handlerUtilitiesProvider =
        DoubleCheck.provider(
            HandlerUtilities_Factory.create(
                (Provider) orientDBDatabaseProvider,
                configurationProvider,
                (Provider) eventQueueBatchImplProvider,
                (Provider) bulkActionContextImplProvider,
                (Provider) writeLockImplProvider,
                pageTransformerProvider));
    // The user CRUD handler is scoped. The role, group and project handlers below are not, so each
    // of their endpoint builds gets a new handler.
    this.userCrudHandlerProvider =
        DoubleCheck.provider(
            UserCrudHandler_Factory.create(
                (Provider) orientDBDatabaseProvider,
                (Provider) bootstrapInitializerImplProvider,
                handlerUtilitiesProvider,
                meshJWTAuthProvider,
                (Provider) writeLockImplProvider,
                (Provider) userDAOActionsImplProvider));
    this.userTokenAuthHandlerProvider =
        DoubleCheck.provider(
            UserTokenAuthHandler_Factory.create(meshJWTAuthProvider, (Provider) orientDBDatabaseProvider));
    // Endpoints are unscoped; each REST verticle build therefore creates a new UserEndpoint around
    // the shared user CRUD handler and token auth handler.
    this.userEndpointProvider =
        UserEndpoint_Factory.create(
            meshAuthChainImplProvider,
            userCrudHandlerProvider,
            userTokenAuthHandlerProvider,
            localConfigApiProvider);
    // Same five dependencies as getRoleCrudHandlerImpl, but wrapped as a Dagger factory for use by
    // the role endpoint and MeshLocalClientImpl.
    this.roleCrudHandlerImplProvider =
        RoleCrudHandlerImpl_Factory.create(
            (Provider) orientDBDatabaseProvider,
            (Provider) bootstrapInitializerImplProvider,
            handlerUtilitiesProvider,
            (Provider) writeLockImplProvider,
            (Provider) roleDAOActionsImplProvider);
    this.roleEndpointProvider =
        RoleEndpoint_Factory.create(
            meshAuthChainImplProvider, roleCrudHandlerImplProvider, localConfigApiProvider);
    this.groupCrudHandlerProvider =
        GroupCrudHandler_Factory.create(
            (Provider) orientDBDatabaseProvider,
            handlerUtilitiesProvider,
            (Provider) writeLockImplProvider,
            (Provider) groupDAOActionsImplProvider,
            pageTransformerProvider);
    this.groupEndpointProvider =
        GroupEndpoint_Factory.create(
            meshAuthChainImplProvider, groupCrudHandlerProvider, localConfigApiProvider);
    this.projectCrudHandlerProvider =
        ProjectCrudHandler_Factory.create(
            (Provider) orientDBDatabaseProvider,
            (Provider) bootstrapInitializerImplProvider,
            handlerUtilitiesProvider,
            (Provider) writeLockImplProvider,
            (Provider) projectDAOActionsImplProvider);
    this.projectEndpointProvider =
        ProjectEndpoint_Factory.create(
            meshAuthChainImplProvider, projectCrudHandlerProvider, localConfigApiProvider);
    this.nodeDAOActionsImplProvider =
        DoubleCheck.provider(NodeDAOActionsImpl_Factory.create());
    // Unscoped node CRUD handler. The node endpoint, webroot handler, webroot field handler and
    // local client each get their own instance on each build.
    this.nodeCrudHandlerProvider =
        NodeCrudHandler_Factory.create(
            (Provider) orientDBDatabaseProvider,
            handlerUtilitiesProvider,
            configurationProvider,
            (Provider) bootstrapInitializerImplProvider,
            (Provider) writeLockImplProvider,
            (Provider) nodeDAOActionsImplProvider,
            pageTransformerProvider);
    // The image manipulator is built from the Rx Vert.x, options and bootstrap initializer, and is
    // shared by the binary response, processing, upload and transform handlers.
    this.imageProvider =
        DoubleCheck.provider(
            MeshModule_ImageProviderFactory.create(
                rxVertxProvider,
                configurationProvider,
                (Provider) bootstrapInitializerImplProvider));
    // One local binary storage per component; localBinaryStorage() and binaryStorage() both return
    // this instance.
    this.localBinaryStorageImplProvider =
        DoubleCheck.provider(
            LocalBinaryStorageImpl_Factory.create(configurationProvider, rxVertxProvider));
    this.rangeRequestHandlerImplProvider =
        DoubleCheck.provider(RangeRequestHandlerImpl_Factory.create(rxVertxProvider));
    this.binaryFieldResponseHandlerProvider =
        DoubleCheck.provider(
            BinaryFieldResponseHandler_Factory.create(
                imageProvider,
                (Provider) localBinaryStorageImplProvider,
                rxVertxProvider,
                (Provider) rangeRequestHandlerImplProvider));
    this.basicImageDataProcessorProvider =
        DoubleCheck.provider(BasicImageDataProcessor_Factory.create(imageProvider));
    this.tikaBinaryProcessorProvider =
        DoubleCheck.provider(
            TikaBinaryProcessor_Factory.create(
                rxVertxProvider, configurationProvider, (Provider) orientDBDatabaseProvider));
    // The processor registry receives the basic image processor and the Tika processor. The same
    // Tika processor also feeds the plain-text extraction change in initialize3.
    this.binaryProcessorRegistryImplProvider =
        DoubleCheck.provider(
            BinaryProcessorRegistryImpl_Factory.create(
                configurationProvider,
                basicImageDataProcessorProvider,
                tikaBinaryProcessorProvider));
    // Unscoped upload handler with eleven collaborators. The node endpoint, local client and all
    // three migration types hold this provider and get new handlers from it.
    this.binaryUploadHandlerImplProvider =
        BinaryUploadHandlerImpl_Factory.create(
            imageProvider,
            (Provider) orientDBDatabaseProvider,
            (Provider) bootstrapInitializerImplProvider,
            binaryFieldResponseHandlerProvider,
            (Provider) localBinaryStorageImplProvider,
            binaryProcessorRegistryImplProvider,
            handlerUtilitiesProvider,
            rxVertxProvider,
            configurationProvider,
            (Provider) binariesImplProvider,
            (Provider) writeLockImplProvider);
    this.binaryTransformHandlerProvider =
        DoubleCheck.provider(
            BinaryTransformHandler_Factory.create(
                (Provider) orientDBDatabaseProvider,
                handlerUtilitiesProvider,
                rxVertxProvider,
                imageProvider,
                (Provider) bootstrapInitializerImplProvider,
                (Provider) localBinaryStorageImplProvider,
                (Provider) binariesImplProvider));
    this.binaryDownloadHandlerProvider =
        DoubleCheck.provider(
            BinaryDownloadHandler_Factory.create(
                configurationProvider,
                (Provider) orientDBDatabaseProvider,
                binaryFieldResponseHandlerProvider));
    // The node endpoint combines CRUD, upload, transform and download handling; only the upload
    // and CRUD handlers are new per build, the transform and download handlers being scoped.
    this.nodeEndpointProvider =
        NodeEndpoint_Factory.create(
            meshAuthChainImplProvider,
            (Provider) bootstrapInitializerImplProvider,
            nodeCrudHandlerProvider,
            binaryUploadHandlerImplProvider,
            binaryTransformHandlerProvider,
            binaryDownloadHandlerProvider,
            localConfigApiProvider);
    // Unscoped tag CRUD handler. It gets its data only through DAO actions, the page transformer
    // and handler utilities, and takes no database provider.
    this.tagCrudHandlerProvider =
        TagCrudHandler_Factory.create(
            configurationProvider,
            handlerUtilitiesProvider,
            (Provider) writeLockImplProvider,
            (Provider) tagDAOActionsImplProvider,
            (Provider) tagFamilyDAOActionsImplProvider,
            pageTransformerProvider);
    this.tagFamilyCrudHandlerProvider =
        DoubleCheck.provider(
            TagFamilyCrudHandler_Factory.create(
                (Provider) orientDBDatabaseProvider,
                handlerUtilitiesProvider,
                (Provider) writeLockImplProvider,
                (Provider) tagFamilyDAOActionsImplProvider));
    this.tagFamilyEndpointProvider =
        TagFamilyEndpoint_Factory.create(
            meshAuthChainImplProvider,
            (Provider) bootstrapInitializerImplProvider,
            tagCrudHandlerProvider,
            tagFamilyCrudHandlerProvider,
            localConfigApiProvider);
    this.branchCrudHandlerProvider =
        BranchCrudHandler_Factory.create(
            (Provider) orientDBDatabaseProvider,
            handlerUtilitiesProvider,
            (Provider) bootstrapInitializerImplProvider,
            (Provider) writeLockImplProvider,
            (Provider) branchDAOActionsImplProvider,
            pageTransformerProvider);
    this.branchEndpointProvider =
        BranchEndpoint_Factory.create(
            meshAuthChainImplProvider,
            (Provider) bootstrapInitializerImplProvider,
            branchCrudHandlerProvider,
            localConfigApiProvider);
    this.projectSchemaLoadAllActionImplProvider =
        DoubleCheck.provider(ProjectSchemaLoadAllActionImpl_Factory.create());
    this.schemaCrudHandlerProvider =
        SchemaCrudHandler_Factory.create(
            (Provider) orientDBDatabaseProvider,
            schemaComparatorImplProvider,
            (Provider) bootstrapInitializerImplProvider,
            handlerUtilitiesProvider,
            nodeIndexHandlerImplProvider,
            (Provider) writeLockImplProvider,
            projectSchemaLoadAllActionImplProvider,
            (Provider) schemaDAOActionsImplProvider);
    this.schemaLockProvider = DoubleCheck.provider(SchemaLock_Factory.create());
    // The schema lock is a scoped singleton used only by the schema endpoint.
    this.schemaEndpointProvider =
        SchemaEndpoint_Factory.create(
            meshAuthChainImplProvider,
            schemaCrudHandlerProvider,
            schemaLockProvider,
            localConfigApiProvider);
    // The event sender and search wait util are scoped; the util is shared by all nine search
    // handlers and the GraphQL handler.
    this.meshEventSenderProvider =
        DoubleCheck.provider(MeshEventSender_Factory.create(rxVertxProvider));
    this.searchWaitUtilProvider =
        DoubleCheck.provider(
            SearchWaitUtil_Factory.create(meshEventSenderProvider, configurationProvider));
    this.tagFamilySearchHandlerProvider =
        DoubleCheck.provider(
            TagFamilySearchHandler_Factory.create(
                (Provider) orientDBDatabaseProvider,
                searchProvider,
                tagFamilyIndexHandlerImplProvider,
                configurationProvider,
                (Provider) tagFamilyDAOActionsImplProvider,
                searchWaitUtilProvider));
    this.tagSearchHandlerProvider =
        DoubleCheck.provider(
            TagSearchHandler_Factory.create(
                (Provider) orientDBDatabaseProvider,
                searchProvider,
                tagIndexHandlerImplProvider,
                configurationProvider,
                (Provider) tagDAOActionsImplProvider,
                searchWaitUtilProvider));
    this.nodeSearchHandlerProvider =
        DoubleCheck.provider(
            NodeSearchHandler_Factory.create(
                searchProvider,
                (Provider) orientDBDatabaseProvider,
                nodeIndexHandlerImplProvider,
                configurationProvider,
                (Provider) nodeDAOActionsImplProvider,
                searchWaitUtilProvider));
    // The project-scoped search endpoints reuse the node, tag and tag family search handlers also
    // used by the global search endpoints.
    this.projectSearchEndpointImplProvider =
        ProjectSearchEndpointImpl_Factory.create(
            meshAuthChainImplProvider,
            (Provider) bootstrapInitializerImplProvider,
            (Provider) orientDBDatabaseProvider,
            tagFamilySearchHandlerProvider,
            tagSearchHandlerProvider,
            nodeSearchHandlerProvider,
            localConfigApiProvider);
    this.projectRawSearchEndpointImplProvider =
        ProjectRawSearchEndpointImpl_Factory.create(
            meshAuthChainImplProvider,
            (Provider) bootstrapInitializerImplProvider,
            localConfigApiProvider,
            nodeSearchHandlerProvider,
            tagSearchHandlerProvider,
            tagFamilySearchHandlerProvider);
    this.projectSchemaEndpointProvider =
        ProjectSchemaEndpoint_Factory.create(
            meshAuthChainImplProvider,
            (Provider) bootstrapInitializerImplProvider,
            schemaCrudHandlerProvider,
            localConfigApiProvider);
    this.projectInfoEndpointProvider =
        ProjectInfoEndpoint_Factory.create(
            meshAuthChainImplProvider, projectCrudHandlerProvider, localConfigApiProvider);
    this.projectMicroschemaLoadAllActionImplProvider =
        DoubleCheck.provider(ProjectMicroschemaLoadAllActionImpl_Factory.create());
    this.microschemaCrudHandlerProvider =
        MicroschemaCrudHandler_Factory.create(
            (Provider) orientDBDatabaseProvider,
            microschemaComparatorImplProvider,
            (Provider) bootstrapInitializerImplProvider,
            handlerUtilitiesProvider,
            (Provider) writeLockImplProvider,
            projectMicroschemaLoadAllActionImplProvider,
            (Provider) microschemaDAOActionsImplProvider);
    this.projectMicroschemaEndpointProvider =
        ProjectMicroschemaEndpoint_Factory.create(
            meshAuthChainImplProvider,
            (Provider) bootstrapInitializerImplProvider,
            microschemaCrudHandlerProvider,
            localConfigApiProvider);
    // The webroot path cache is another event-aware cache registered in the shared cache registry,
    // alongside the permission and name caches.
    this.webrootPathCacheImplProvider =
        DoubleCheck.provider(
            WebrootPathCacheImpl_Factory.create(
                eventAwareCacheFactoryProvider,
                (Provider) cacheRegistryImplProvider,
                configurationProvider));
    this.webRootServiceImplProvider =
        DoubleCheck.provider(
            WebRootServiceImpl_Factory.create(
                (Provider) orientDBDatabaseProvider, (Provider) webrootPathCacheImplProvider));
    // The webroot handler and the webroot field handler each hold the unscoped node CRUD handler
    // provider, while they themselves are scoped.
    this.webRootHandlerProvider =
        DoubleCheck.provider(
            WebRootHandler_Factory.create(
                (Provider) orientDBDatabaseProvider,
                webRootServiceImplProvider,
                binaryFieldResponseHandlerProvider,
                nodeCrudHandlerProvider,
                (Provider) bootstrapInitializerImplProvider,
                configurationProvider,
                (Provider) writeLockImplProvider,
                handlerUtilitiesProvider));
    this.webRootEndpointProvider =
        WebRootEndpoint_Factory.create(
            meshAuthChainImplProvider,
            (Provider) bootstrapInitializerImplProvider,
            webRootHandlerProvider,
            localConfigApiProvider);
    this.webRootFieldHandlerProvider =
        DoubleCheck.provider(
            WebRootFieldHandler_Factory.create(
                (Provider) orientDBDatabaseProvider,
                webRootServiceImplProvider,
                binaryTransformHandlerProvider,
                binaryDownloadHandlerProvider,
                nodeCrudHandlerProvider,
                (Provider) bootstrapInitializerImplProvider,
                configurationProvider,
                (Provider) writeLockImplProvider,
                handlerUtilitiesProvider));
    this.webRootFieldEndpointProvider =
        WebRootFieldEndpoint_Factory.create(
            meshAuthChainImplProvider,
            (Provider) bootstrapInitializerImplProvider,
            webRootFieldHandlerProvider,
            localConfigApiProvider);
    // The consistency checks come from the module's list factory, which has no dependencies;
    // consistencyChecks() calls that module method directly.
    this.consistencyCheckHandlerProvider =
        DoubleCheck.provider(
            ConsistencyCheckHandler_Factory.create(
                vertxProvider,
                (Provider) orientDBDatabaseProvider,
                handlerUtilitiesProvider,
                OrientDBModule_ConsistencyCheckListFactory.create()));
    // The admin handler receives its own unscoped router storage provider plus the coordinator,
    // write lock and consistency check handler. The REST info endpoint, status and dump debug
    // providers, monitoring routes and local client all share this one admin handler.
    this.adminHandlerProvider =
        DoubleCheck.provider(
            AdminHandler_Factory.create(
                vertxProvider,
                (Provider) orientDBDatabaseProvider,
                routerStorageImplProvider,
                (Provider) bootstrapInitializerImplProvider,
                searchProvider,
                handlerUtilitiesProvider,
                configurationProvider,
                routerStorageRegistryImplProvider,
                coordinatorProvider,
                (Provider) writeLockImplProvider,
                consistencyCheckHandlerProvider));
    this.restInfoEndpointProvider =
        RestInfoEndpoint_Factory.create(
            meshAuthChainImplProvider, adminHandlerProvider, localConfigApiProvider);
    this.webRootLinkReplacerImplProvider =
        DoubleCheck.provider(
            WebRootLinkReplacerImpl_Factory.create(
                (Provider) bootstrapInitializerImplProvider, configurationProvider));
    this.utilityHandlerProvider =
        UtilityHandler_Factory.create(
            configurationProvider,
            (Provider) orientDBDatabaseProvider,
            webRootLinkReplacerImplProvider,
            nodeIndexHandlerImplProvider,
            handlerUtilitiesProvider);
    this.utilityEndpointProvider =
        UtilityEndpoint_Factory.create(
            meshAuthChainImplProvider, utilityHandlerProvider, localConfigApiProvider);
    this.microschemaEndpointProvider =
        MicroschemaEndpoint_Factory.create(
            meshAuthChainImplProvider,
            microschemaCrudHandlerProvider,
            localConfigApiProvider);
    this.eventbusEndpointProvider =
        EventbusEndpoint_Factory.create(
            vertxProvider, meshAuthChainImplProvider, localConfigApiProvider);
    this.navRootHandlerProvider =
        NavRootHandler_Factory.create(webRootServiceImplProvider, handlerUtilitiesProvider);
    this.navRootEndpointProvider =
        NavRootEndpoint_Factory.create(
            meshAuthChainImplProvider,
            (Provider) bootstrapInitializerImplProvider,
            navRootHandlerProvider,
            localConfigApiProvider);
    // The authentication REST handler and basic-auth login handler are scoped and both draw on the
    // shared JWT auth provider.
    this.authenticationRestHandlerProvider =
        DoubleCheck.provider(
            AuthenticationRestHandler_Factory.create(meshJWTAuthProvider, handlerUtilitiesProvider));
    this.meshBasicAuthLoginHandlerProvider =
        DoubleCheck.provider(MeshBasicAuthLoginHandler_Factory.create(meshJWTAuthProvider));
    this.authenticationEndpointProvider =
        AuthenticationEndpoint_Factory.create(
            meshAuthChainImplProvider,
            authenticationRestHandlerProvider,
            meshBasicAuthLoginHandlerProvider,
            localConfigApiProvider);
    // Unscoped sync event handler: the admin index handler, the main event handler and the
    // Elasticsearch process verticle each receive this provider.
    this.syncEventHandlerProvider =
        SyncEventHandler_Factory.create(
            indexHandlerRegistryImplProvider, searchProvider, vertxProvider, syncMetersFactoryProvider);
    // The admin index handler is scoped and used by both search endpoints, the status debug
    // provider and the local client.
    this.adminIndexHandlerProvider =
        DoubleCheck.provider(
            AdminIndexHandler_Factory.create(
                vertxProvider,
                (Provider) orientDBDatabaseProvider,
                searchProvider,
                syncEventHandlerProvider,
                indexHandlerRegistryImplProvider,
                handlerUtilitiesProvider));
    this.userSearchHandlerProvider =
        DoubleCheck.provider(
            UserSearchHandler_Factory.create(
                (Provider) orientDBDatabaseProvider,
                searchProvider,
                configurationProvider,
                userIndexHandlerImplProvider,
                (Provider) userDAOActionsImplProvider,
                searchWaitUtilProvider));
    this.groupSearchHandlerProvider =
        DoubleCheck.provider(
            GroupSearchHandler_Factory.create(
                (Provider) orientDBDatabaseProvider,
                searchProvider,
                (Provider) groupIndexHandlerImplProvider,
                configurationProvider,
                (Provider) groupDAOActionsImplProvider,
                searchWaitUtilProvider));
    this.roleSearchHandlerProvider =
        DoubleCheck.provider(
            RoleSearchHandler_Factory.create(
                (Provider) orientDBDatabaseProvider,
                searchProvider,
                roleIndexHandlerImplProvider,
                configurationProvider,
                (Provider) roleDAOActionsImplProvider,
                searchWaitUtilProvider));
    this.projectSearchHandlerProvider =
        DoubleCheck.provider(
            ProjectSearchHandler_Factory.create(
                (Provider) orientDBDatabaseProvider,
                searchProvider,
                projectIndexHandlerImplProvider,
                configurationProvider,
                (Provider) projectDAOActionsImplProvider,
                searchWaitUtilProvider));
    this.schemaSearchHandlerProvider =
        DoubleCheck.provider(
            SchemaSearchHandler_Factory.create(
                (Provider) orientDBDatabaseProvider,
                searchProvider,
                schemaContainerIndexHandlerImplProvider,
                configurationProvider,
                (Provider) schemaDAOActionsImplProvider,
                searchWaitUtilProvider));
    this.microschemaSearchHandlerProvider =
        DoubleCheck.provider(
            MicroschemaSearchHandler_Factory.create(
                (Provider) orientDBDatabaseProvider,
                searchProvider,
                microschemaContainerIndexHandlerImplProvider,
                configurationProvider,
                (Provider) microschemaDAOActionsImplProvider,
                searchWaitUtilProvider));
    // The global search endpoint takes all nine search handlers' providers plus the admin index
    // handler and the database. The raw search endpoint below takes the same handlers without the
    // database and bootstrap initializer.
    this.searchEndpointImplProvider =
        SearchEndpointImpl_Factory.create(
            meshAuthChainImplProvider,
            nodeSearchHandlerProvider,
            (Provider) bootstrapInitializerImplProvider,
            localConfigApiProvider,
            adminIndexHandlerProvider,
            userSearchHandlerProvider,
            groupSearchHandlerProvider,
            roleSearchHandlerProvider,
            tagSearchHandlerProvider,
            tagFamilySearchHandlerProvider,
            projectSearchHandlerProvider,
            schemaSearchHandlerProvider,
            microschemaSearchHandlerProvider,
            (Provider) orientDBDatabaseProvider);
    this.rawSearchEndpointImplProvider =
        RawSearchEndpointImpl_Factory.create(
            meshAuthChainImplProvider,
            nodeSearchHandlerProvider,
            localConfigApiProvider,
            adminIndexHandlerProvider,
            userSearchHandlerProvider,
            groupSearchHandlerProvider,
            roleSearchHandlerProvider,
            tagSearchHandlerProvider,
            tagFamilySearchHandlerProvider,
            projectSearchHandlerProvider,
            schemaSearchHandlerProvider,
            microschemaSearchHandlerProvider);
    // First GraphQL type provider. It needs no other type provider, so it is wired before the
    // cyclic pairs below.
    this.meshTypeProvider =
        DoubleCheck.provider(
            MeshTypeProvider_Factory.create(
                (Provider) bootstrapInitializerImplProvider,
                (Provider) orientDBDatabaseProvider,
                searchProvider,
                localConfigApiProvider,
                configurationProvider));
    // Placeholder for the interface and user type cycle. Many later type providers (tag, project,
    // role, group, branch, schema, microschema) take this placeholder.
    this.interfaceTypeProvider = new DelegateFactory<>();
    this.userTypeProvider =
        DoubleCheck.provider(
            UserTypeProvider_Factory.create(configurationProvider, interfaceTypeProvider));
    // Fills the interface type placeholder once the user type provider exists; a second
    // setDelegate on it would throw.
    DelegateFactory.setDelegate(
        interfaceTypeProvider,
        DoubleCheck.provider(
            InterfaceTypeProvider_Factory.create(configurationProvider, userTypeProvider)));
    // Placeholder for the micronode field type and field definition cycle; the field definition
    // provider also takes the webroot link replacer.
    this.micronodeFieldTypeProvider = new DelegateFactory<>();
    this.fieldDefinitionProvider =
        DoubleCheck.provider(
            FieldDefinitionProvider_Factory.create(
                configurationProvider,
                micronodeFieldTypeProvider,
                webRootLinkReplacerImplProvider));
    // Fills the micronode placeholder, so both sides of the cycle resolve to the same scoped
    // instances.
    DelegateFactory.setDelegate(
        micronodeFieldTypeProvider,
        DoubleCheck.provider(
            MicronodeFieldTypeProvider_Factory.create(configurationProvider, fieldDefinitionProvider)));
    this.tagTypeProvider =
        DoubleCheck.provider(TagTypeProvider_Factory.create(configurationProvider, interfaceTypeProvider));
    // The node type provider combines the node search handler, interface and tag types, the
    // bootstrap initializer and field definitions.
    this.nodeTypeProvider =
        DoubleCheck.provider(
            NodeTypeProvider_Factory.create(
                configurationProvider,
                nodeSearchHandlerProvider,
                interfaceTypeProvider,
                tagTypeProvider,
                (Provider) bootstrapInitializerImplProvider,
                fieldDefinitionProvider));
    this.nodeReferenceTypeProvider =
        DoubleCheck.provider(NodeReferenceTypeProvider_Factory.create(configurationProvider));
    this.projectTypeProvider =
        DoubleCheck.provider(
            ProjectTypeProvider_Factory.create(
                configurationProvider, nodeTypeProvider, userTypeProvider, interfaceTypeProvider));
    this.projectReferenceTypeProvider =
        DoubleCheck.provider(
            ProjectReferenceTypeProvider_Factory.create(configurationProvider, interfaceTypeProvider));
    this.tagFamilyTypeProvider =
        DoubleCheck.provider(
            TagFamilyTypeProvider_Factory.create(
                configurationProvider, (Provider) tagDAOActionsImplProvider, interfaceTypeProvider));
    this.roleTypeProvider =
        DoubleCheck.provider(RoleTypeProvider_Factory.create(configurationProvider, interfaceTypeProvider));
    this.groupTypeProvider =
        DoubleCheck.provider(
            GroupTypeProvider_Factory.create(configurationProvider, interfaceTypeProvider));
    this.branchTypeProvider =
        DoubleCheck.provider(
            BranchTypeProvider_Factory.create(configurationProvider, interfaceTypeProvider));
  }

  /**
   * Last third of the wiring: the remaining GraphQL and plugin bindings, admin and debug handlers,
   * verticles, search event handlers and changelog. It ends by filling the bootstrap initializer
   * placeholder and adds bindings exposed only through the accessors.
   */
  private void initialize3(
      final MeshOptions configurationParam,
      final Mesh meshParam,
      final SearchProviderType searchProviderTypeParam) {
    this.schemaTypeProvider =
        DoubleCheck.provider(
            SchemaTypeProvider_Factory.create(configurationProvider, interfaceTypeProvider));
    this.microschemaTypeProvider =
        DoubleCheck.provider(
            MicroschemaTypeProvider_Factory.create(configurationProvider, interfaceTypeProvider));
    // The plugin HTTP client is built from the options alone and shared by each plugin
    // environment.
    this.pluginOkHttpClientProvider =
        DoubleCheck.provider(PluginModule_PluginOkHttpClientFactory.create(configurationProvider));
    // Unscoped: each get builds a new PluginEnvironmentImpl. The plugin factory and plugin API
    // type provider receive this provider.
    this.pluginEnvironmentImplProvider =
        PluginEnvironmentImpl_Factory.create(
            (Provider) bootstrapInitializerImplProvider,
            (Provider) orientDBDatabaseProvider,
            meshJWTAuthProvider,
            vertxProvider,
            configurationProvider,
            pluginOkHttpClientProvider);
    this.meshPluginFactoryProvider =
        DoubleCheck.provider(MeshPluginFactory_Factory.create((Provider) pluginEnvironmentImplProvider));
    this.restPluginRegistryProvider =
        DoubleCheck.provider(RestPluginRegistry_Factory.create(routerStorageRegistryImplProvider));
    this.graphQLPluginRegistryProvider =
        DoubleCheck.provider(GraphQLPluginRegistry_Factory.create());
    // Plugin manager placeholder: the delegating registry next needs the manager, and the manager
    // needs the registry.
    this.meshPluginManagerImplProvider = new DelegateFactory<>();
    this.delegatingPluginRegistryImplProvider =
        DoubleCheck.provider(
            DelegatingPluginRegistryImpl_Factory.create(
                configurationProvider,
                restPluginRegistryProvider,
                graphQLPluginRegistryProvider,
                authServicePluginRegistryProvider,
                (Provider) meshPluginManagerImplProvider,
                rxVertxProvider,
                (Provider) orientDBDatabaseProvider));
    // Fills the plugin manager placeholder. pluginManager(), the GraphQL plugin type, the plugin
    // handler, the plugins debug provider, monitoring and the bootstrap initializer then share one
    // manager.
    DelegateFactory.setDelegate(
        meshPluginManagerImplProvider,
        DoubleCheck.provider(
            MeshPluginManagerImpl_Factory.create(
                configurationProvider,
                meshPluginFactoryProvider,
                (Provider) delegatingPluginRegistryImplProvider)));
    this.pluginTypeProvider =
        DoubleCheck.provider(
            PluginTypeProvider_Factory.create(configurationProvider, (Provider) meshPluginManagerImplProvider));
    this.pluginApiTypeProvider =
        DoubleCheck.provider(
            PluginApiTypeProvider_Factory.create(
                configurationProvider,
                graphQLPluginRegistryProvider,
                (Provider) pluginEnvironmentImplProvider));
    // Gathers ten DAO action singletons for the GraphQL query type; the job actions are not part
    // of it.
    this.dAOActionsCollectionImplProvider =
        DoubleCheck.provider(
            DAOActionsCollectionImpl_Factory.create(
                (Provider) userDAOActionsImplProvider,
                (Provider) groupDAOActionsImplProvider,
                (Provider) roleDAOActionsImplProvider,
                (Provider) tagDAOActionsImplProvider,
                (Provider) tagFamilyDAOActionsImplProvider,
                (Provider) branchDAOActionsImplProvider,
                (Provider) projectDAOActionsImplProvider,
                (Provider) nodeDAOActionsImplProvider,
                (Provider) microschemaDAOActionsImplProvider,
                (Provider) schemaDAOActionsImplProvider));
    // The query type provider takes 28 providers, covering the type providers, several search
    // handlers, the plugin types and the DAO action collection, so the GraphQL schema's parts all
    // come from this component's singletons.
    this.queryTypeProvider =
        DoubleCheck.provider(
            QueryTypeProvider_Factory.create(
                configurationProvider,
                meshTypeProvider,
                interfaceTypeProvider,
                micronodeFieldTypeProvider,
                fieldDefinitionProvider,
                nodeTypeProvider,
                nodeReferenceTypeProvider,
                projectTypeProvider,
                projectReferenceTypeProvider,
                userTypeProvider,
                tagTypeProvider,
                tagFamilyTypeProvider,
                roleTypeProvider,
                groupTypeProvider,
                (Provider) webRootServiceImplProvider,
                (Provider) bootstrapInitializerImplProvider,
                branchTypeProvider,
                schemaTypeProvider,
                microschemaTypeProvider,
                userSearchHandlerProvider,
                roleSearchHandlerProvider,
                groupSearchHandlerProvider,
                projectSearchHandlerProvider,
                tagFamilySearchHandlerProvider,
                tagSearchHandlerProvider,
                pluginTypeProvider,
                pluginApiTypeProvider,
                (Provider) dAOActionsCollectionImplProvider));
    // The GraphQL handler uses the query type provider plus metrics, options, database, Rx Vert.x
    // and the search wait util.
    this.graphQLHandlerProvider =
        DoubleCheck.provider(
            GraphQLHandler_Factory.create(
                (Provider) metricsServiceImplProvider,
                configurationProvider,
                queryTypeProvider,
                (Provider) orientDBDatabaseProvider,
                rxVertxProvider,
                searchWaitUtilProvider));
    this.graphQLEndpointProvider =
        GraphQLEndpoint_Factory.create(
            meshAuthChainImplProvider,
            (Provider) bootstrapInitializerImplProvider,
            graphQLHandlerProvider,
            localConfigApiProvider);
    this.jobDAOActionsImplProvider =
        DoubleCheck.provider(JobDAOActionsImpl_Factory.create());
    this.jobHandlerProvider =
        DoubleCheck.provider(
            JobHandler_Factory.create(
                (Provider) orientDBDatabaseProvider,
                (Provider) bootstrapInitializerImplProvider,
                handlerUtilitiesProvider,
                writeLockImplProvider,
                (Provider) jobDAOActionsImplProvider,
                pageTransformerProvider));
    // The plugin handler uses the plugin manager through its placeholder, which is already filled
    // a few lines above.
    this.pluginHandlerProvider =
        DoubleCheck.provider(
            PluginHandler_Factory.create((Provider) meshPluginManagerImplProvider, handlerUtilitiesProvider));
    // The following 13 debug info providers are each scoped and are collected into
    // setOfDebugInfoProvider.
    this.activeConfigProvider =
        DoubleCheck.provider(ActiveConfigProvider_Factory.create(configurationProvider));
    this.threadDumpProvider = DoubleCheck.provider(ThreadDumpProvider_Factory.create());
    this.systemInfoProvider = DoubleCheck.provider(SystemInfoProvider_Factory.create(rxVertxProvider));
    this.entitiesProvider =
        DoubleCheck.provider(
            EntitiesProvider_Factory.create(
                (Provider) bootstrapInitializerImplProvider, (Provider) orientDBDatabaseProvider));
    this.pluginsProvider =
        DoubleCheck.provider(PluginsProvider_Factory.create((Provider) meshPluginManagerImplProvider));
    this.debugInfoUtilProvider =
        DoubleCheck.provider(DebugInfoUtil_Factory.create(rxVertxProvider));
    this.logProvider =
        DoubleCheck.provider(LogProvider_Factory.create(debugInfoUtilProvider, configurationProvider));
    this.statusProvider =
        DoubleCheck.provider(
            StatusProvider_Factory.create(
                (Provider) orientDBDatabaseProvider, adminIndexHandlerProvider, adminHandlerProvider));
    this.configProvider = DoubleCheck.provider(ConfigProvider_Factory.create(debugInfoUtilProvider));
    this.migrationStatusProvider =
        DoubleCheck.provider(
            MigrationStatusProvider_Factory.create(
                (Provider) orientDBDatabaseProvider,
                (Provider) bootstrapInitializerImplProvider,
                branchCrudHandlerProvider));
    this.consistencyCheckProvider =
        DoubleCheck.provider(
            ConsistencyCheckProvider_Factory.create(
                consistencyCheckHandlerProvider, (Provider) orientDBDatabaseProvider));
    this.binaryDiskUsageProvider =
        DoubleCheck.provider(
            BinaryDiskUsageProvider_Factory.create(configurationProvider, rxVertxProvider));
    this.databaseDumpProvider =
        DoubleCheck.provider(
            DatabaseDumpProvider_Factory.create(
                adminHandlerProvider,
                (Provider) orientDBDatabaseProvider,
                debugInfoUtilProvider,
                rxVertxProvider,
                configurationProvider));
    this.localConfigProvider =
        DoubleCheck.provider(LocalConfigProvider_Factory.create(localConfigApiProvider));
    // builder(13, 0) sizes the set for 13 single providers and no collection providers, matching
    // the 13 addProvider calls. A new debug provider needs another addProvider here and the first
    // count raised to match.
    this.setOfDebugInfoProvider =
        SetFactory.<DebugInfoProvider>builder(13, 0)
            .addProvider(activeConfigProvider)
            .addProvider(threadDumpProvider)
            .addProvider(systemInfoProvider)
            .addProvider(entitiesProvider)
            .addProvider(pluginsProvider)
            .addProvider(logProvider)
            .addProvider(statusProvider)
            .addProvider(configProvider)
            .addProvider(migrationStatusProvider)
            .addProvider(consistencyCheckProvider)
            .addProvider(binaryDiskUsageProvider)
            .addProvider(databaseDumpProvider)
            .addProvider(localConfigProvider)
            .build();
    // The debug info handler receives the set provider, so it gets the full set of 13 providers
    // when it asks.
    this.debugInfoHandlerProvider =
        DoubleCheck.provider(
            DebugInfoHandler_Factory.create(setOfDebugInfoProvider, (Provider) orientDBDatabaseProvider));
    this.localConfigHandlerProvider =
        DoubleCheck.provider(LocalConfigHandler_Factory.create(localConfigApiProvider));
    // Unscoped shutdown handler that needs only the bootstrap initializer.
    this.shutdownHandlerProvider =
        ShutdownHandler_Factory.create((Provider) bootstrapInitializerImplProvider);
    // The admin endpoint groups the admin, job, consistency, plugin, debug info, local config and
    // shutdown handlers. Being unscoped, it is rebuilt with each REST verticle, and each build
    // gets a new shutdown handler.
    this.adminEndpointProvider =
        AdminEndpoint_Factory.create(
            meshAuthChainImplProvider,
            adminHandlerProvider,
            jobHandlerProvider,
            consistencyCheckHandlerProvider,
            pluginHandlerProvider,
            debugInfoHandlerProvider,
            localConfigHandlerProvider,
            shutdownHandlerProvider,
            handlerUtilitiesProvider,
            localConfigApiProvider);
    this.monitoringCrudHandlerProvider =
        DoubleCheck.provider(
            MonitoringCrudHandler_Factory.create(
                (Provider) bootstrapInitializerImplProvider, (Provider) meshPluginManagerImplProvider));
    this.healthEndpointProvider =
        HealthEndpoint_Factory.create(
            meshAuthChainImplProvider, monitoringCrudHandlerProvider, localConfigApiProvider);
    // Each get builds a new RestAPIVerticle, its own router storage and 26 new endpoint objects.
    // For example, two gets yield two verticles whose UserEndpoints differ but share one user CRUD
    // handler, since that handler is scoped.
    this.restAPIVerticleProvider =
        RestAPIVerticle_Factory.create(
            routerStorageImplProvider,
            userEndpointProvider,
            roleEndpointProvider,
            groupEndpointProvider,
            projectEndpointProvider,
            nodeEndpointProvider,
            tagFamilyEndpointProvider,
            branchEndpointProvider,
            schemaEndpointProvider,
            projectSearchEndpointImplProvider,
            projectRawSearchEndpointImplProvider,
            projectSchemaEndpointProvider,
            projectInfoEndpointProvider,
            projectMicroschemaEndpointProvider,
            webRootEndpointProvider,
            webRootFieldEndpointProvider,
            restInfoEndpointProvider,
            utilityEndpointProvider,
            microschemaEndpointProvider,
            eventbusEndpointProvider,
            navRootEndpointProvider,
            authenticationEndpointProvider,
            searchEndpointImplProvider,
            rawSearchEndpointImplProvider,
            graphQLEndpointProvider,
            adminEndpointProvider,
            healthEndpointProvider,
            routerStorageRegistryImplProvider,
            rxVertxProvider,
            vertxProvider,
            configurationProvider);
    this.monitoringRoutesProvider =
        MonitoringRoutes_Factory.create(
            vertxProvider,
            (Provider) bootstrapInitializerImplProvider,
            adminHandlerProvider,
            configurationProvider,
            monitoringCrudHandlerProvider);
    // Both the monitoring routes and the monitoring server verticle are unscoped, so each verticle
    // get also builds new routes.
    this.monitoringServerVerticleProvider =
        MonitoringServerVerticle_Factory.create(configurationProvider, monitoringRoutesProvider);
    this.jobWorkerVerticleImplProvider =
        DoubleCheck.provider(
            JobWorkerVerticleImpl_Factory.create(
                (Provider) orientDBDatabaseProvider, (Provider) bootstrapInitializerImplProvider));
    // MeshEntities is scoped and holds the same nine transformers the index handlers use, so
    // search indexing and event handling transform entities with the same objects.
    this.meshEntitiesProvider =
        DoubleCheck.provider(
            MeshEntities_Factory.create(
                meshHelperProvider,
                (Provider) bootstrapInitializerImplProvider,
                configurationProvider,
                userTransformerProvider,
                roleTransformerProvider,
                tagTransformerProvider,
                projectTransformerProvider,
                groupTransformerProvider,
                tagFamilyTransformerProvider,
                schemaTransformerProvider,
                microschemaTransformerProvider,
                nodeContainerTransformerProvider));
    this.eventHandlerFactoryProvider =
        DoubleCheck.provider(
            EventHandlerFactory_Factory.create(
                meshEntitiesProvider, meshHelperProvider, configurationProvider));
    this.groupEventHandlerProvider =
        DoubleCheck.provider(
            GroupEventHandler_Factory.create(
                meshHelperProvider, meshEntitiesProvider, configurationProvider));
    this.tagEventHandlerProvider =
        DoubleCheck.provider(
            TagEventHandler_Factory.create(
                meshHelperProvider, meshEntitiesProvider, configurationProvider));
    this.tagFamilyEventHandlerProvider =
        DoubleCheck.provider(
            TagFamilyEventHandler_Factory.create(
                meshHelperProvider, meshEntitiesProvider, configurationProvider));
    this.nodeContentEventHandlerProvider =
        DoubleCheck.provider(
            NodeContentEventHandler_Factory.create(
                meshHelperProvider, meshEntitiesProvider, configurationProvider));
    this.nodeTagEventHandlerProvider =
        DoubleCheck.provider(
            NodeTagEventHandler_Factory.create(
                meshHelperProvider, meshEntitiesProvider));
    this.nodeMoveEventHandlerProvider =
        DoubleCheck.provider(
            NodeMoveEventHandler_Factory.create(
                meshHelperProvider, meshEntitiesProvider));
    this.roleDeletedEventHandlerProvider =
        DoubleCheck.provider(
            RoleDeletedEventHandler_Factory.create(searchProvider, configurationProvider));
    this.projectDeleteEventHandlerProvider =
        DoubleCheck.provider(ProjectDeleteEventHandler_Factory.create());
    this.clearEventHandlerProvider =
        DoubleCheck.provider(ClearEventHandler_Factory.create(vertxProvider));
    this.branchEventHandlerProvider =
        DoubleCheck.provider(
            BranchEventHandler_Factory.create(
                nodeIndexHandlerImplProvider, meshHelperProvider));
    this.schemaMigrationEventHandlerProvider =
        DoubleCheck.provider(
            SchemaMigrationEventHandler_Factory.create(
                nodeIndexHandlerImplProvider, meshHelperProvider));
    this.permissionChangedEventHandlerProvider =
        DoubleCheck.provider(
            PermissionChangedEventHandler_Factory.create(
                meshEntitiesProvider, meshHelperProvider, configurationProvider));
    this.groupUserAssignmentHandlerProvider =
        GroupUserAssignmentHandler_Factory.create(meshHelperProvider, meshEntitiesProvider);
    this.projectUpdateEventHandlerProvider =
        DoubleCheck.provider(
            ProjectUpdateEventHandler_Factory.create(
                meshHelperProvider, meshEntitiesProvider, configurationProvider));
    this.projectCreateEventHandlerProvider =
        DoubleCheck.provider(
            ProjectCreateEventHandler_Factory.create(
                meshHelperProvider, tagIndexHandlerImplProvider));
    // The main event handler takes 17 event handler providers; all are scoped except the sync
    // handler and the group-user assignment handler, which give new instances on request.
    this.mainEventHandlerProvider =
        DoubleCheck.provider(
            MainEventHandler_Factory.create(
                syncEventHandlerProvider,
                eventHandlerFactoryProvider,
                groupEventHandlerProvider,
                tagEventHandlerProvider,
                tagFamilyEventHandlerProvider,
                nodeContentEventHandlerProvider,
                nodeTagEventHandlerProvider,
                nodeMoveEventHandlerProvider,
                roleDeletedEventHandlerProvider,
                projectDeleteEventHandlerProvider,
                clearEventHandlerProvider,
                branchEventHandlerProvider,
                schemaMigrationEventHandlerProvider,
                permissionChangedEventHandlerProvider,
                groupUserAssignmentHandlerProvider,
                projectUpdateEventHandlerProvider,
                projectCreateEventHandlerProvider));
    // Unscoped; each Elasticsearch process verticle built from the provider below gets a new
    // IdleChecker.
    this.idleCheckerProvider = IdleChecker_Factory.create(configurationProvider);
    // Unscoped, so each get builds a new process verticle around the shared main event handler and
    // search provider.
    this.elasticsearchProcessVerticleProvider =
        ElasticsearchProcessVerticle_Factory.create(
            mainEventHandlerProvider,
            searchProvider,
            idleCheckerProvider,
            syncEventHandlerProvider,
            configurationProvider);
    // The loader receives four verticle providers, of which only the job worker one is scoped. A
    // verticle taken from the other three is a new object each time.
    this.coreVerticleLoaderProvider =
        DoubleCheck.provider(
            CoreVerticleLoader_Factory.create(
                rxVertxProvider,
                restAPIVerticleProvider,
                monitoringServerVerticleProvider,
                jobWorkerVerticleImplProvider,
                elasticsearchProcessVerticleProvider,
                configurationProvider));
    this.restructureWebrootIndexProvider =
        DoubleCheck.provider(RestructureWebrootIndex_Factory.create((Provider) orientDBDatabaseProvider));
    this.extractPlainTextProvider =
        DoubleCheck.provider(
            ExtractPlainText_Factory.create(
                (Provider) bootstrapInitializerImplProvider,
                tikaBinaryProcessorProvider,
                localBinaryStorageImplProvider,
                (Provider) binariesImplProvider));
    this.fixNodeVersionOrderProvider =
        DoubleCheck.provider(FixNodeVersionOrder_Factory.create((Provider) bootstrapInitializerImplProvider));
    // Unscoped, unlike the other three high-level changes, so the scoped changes list below takes
    // a provider that builds a new SetAdminUserFlag on each get.
    this.setAdminUserFlagProvider =
        SetAdminUserFlag_Factory.create((Provider) bootstrapInitializerImplProvider);
    // The four high-level changes are passed in this fixed order.
    this.highLevelChangesListProvider =
        DoubleCheck.provider(
            HighLevelChangesList_Factory.create(
                restructureWebrootIndexProvider,
                extractPlainTextProvider,
                fixNodeVersionOrderProvider,
                setAdminUserFlagProvider));
    this.highLevelChangelogSystemImplProvider =
        DoubleCheck.provider(
            HighLevelChangelogSystemImpl_Factory.create(
                (Provider) orientDBDatabaseProvider, highLevelChangesListProvider));
    // The Micrometer metrics options use the same meter registry as the metrics service; only the
    // bootstrap initializer receives them.
    this.micrometerMetricsOptionsProvider =
        DoubleCheck.provider(
            MicrometerModule_MicrometerMetricsOptionsFactory.create(
                configurationProvider, meterRegistryProvider));
    this.changelogSystemImplProvider =
        DoubleCheck.provider(
            ChangelogSystemImpl_Factory.create((Provider) orientDBDatabaseProvider, configurationProvider));
    // Fills the bootstrap initializer placeholder last, after all 17 of its dependencies have
    // providers. Every raw-cast reference handed out earlier now resolves to this one scoped
    // instance. The first boot(), vertx() or other call that needs it builds it on demand.
    DelegateFactory.setDelegate(
        bootstrapInitializerImplProvider,
        DoubleCheck.provider(
            BootstrapInitializerImpl_Factory.create(
                serverSchemaStorageImplProvider,
                (Provider) orientDBDatabaseProvider,
                searchProvider,
                passwordEncoderProvider,
                distributedEventManagerProvider,
                indexHandlerRegistryImplProvider,
                coreVerticleLoaderProvider,
                (Provider) highLevelChangelogSystemImplProvider,
                cacheRegistryImplProvider,
                (Provider) meshPluginManagerImplProvider,
                configurationProvider,
                routerStorageRegistryImplProvider,
                micrometerMetricsOptionsProvider,
                localConfigApiProvider,
                masterElectorProvider,
                (Provider) orientDBDaoCollectionProvider,
                (Provider) changelogSystemImplProvider)));
    // Backs userProperties(); no other binding here consumes it.
    this.graphUserPropertiesImplProvider =
        DoubleCheck.provider(GraphUserPropertiesImpl_Factory.create((Provider) bootstrapInitializerImplProvider));
    // The branch and project name caches share the event-aware cache factory and cache registry
    // with the other caches but take no options.
    this.projectBranchNameCacheImplProvider =
        DoubleCheck.provider(
            ProjectBranchNameCacheImpl_Factory.create(
                eventAwareCacheFactoryProvider, (Provider) cacheRegistryImplProvider));
    this.projectNameCacheImplProvider =
        DoubleCheck.provider(
            ProjectNameCacheImpl_Factory.create(
                eventAwareCacheFactoryProvider, (Provider) cacheRegistryImplProvider));
    // The local client takes 18 handler providers plus Vert.x. The role, group, schema,
    // microschema, tag, project, node, upload and branch providers are unscoped, so the scoped
    // client keeps providers that can build new handlers.
    this.meshLocalClientImplProvider =
        DoubleCheck.provider(
            MeshLocalClientImpl_Factory.create(
                userCrudHandlerProvider,
                roleCrudHandlerImplProvider,
                groupCrudHandlerProvider,
                schemaCrudHandlerProvider,
                microschemaCrudHandlerProvider,
                tagCrudHandlerProvider,
                tagFamilyCrudHandlerProvider,
                projectCrudHandlerProvider,
                nodeCrudHandlerProvider,
                binaryUploadHandlerImplProvider,
                webRootHandlerProvider,
                webRootFieldHandlerProvider,
                adminHandlerProvider,
                adminIndexHandlerProvider,
                authenticationRestHandlerProvider,
                utilityHandlerProvider,
                branchCrudHandlerProvider,
                pluginHandlerProvider,
                vertxProvider));
    // The purge handler uses per-use bulk contexts and the database; projectVersionPurgeHandler()
    // exposes it.
    this.projectVersionPurgeHandlerImplProvider =
        DoubleCheck.provider(
            ProjectVersionPurgeHandlerImpl_Factory.create(
                (Provider) orientDBDatabaseProvider,
                (Provider) bulkActionContextImplProvider,
                configurationProvider));
    // Node and micronode migrations take the write lock; the branch migration after them is built
    // from the database, upload handler provider, metrics and event batches only.
    this.nodeMigrationImplProvider =
        DoubleCheck.provider(
            NodeMigrationImpl_Factory.create(
                (Provider) orientDBDatabaseProvider,
                binaryUploadHandlerImplProvider,
                (Provider) metricsServiceImplProvider,
                (Provider) eventQueueBatchImplProvider,
                (Provider) writeLockImplProvider));
    this.branchMigrationImplProvider =
        DoubleCheck.provider(
            BranchMigrationImpl_Factory.create(
                (Provider) orientDBDatabaseProvider,
                binaryUploadHandlerImplProvider,
                (Provider) metricsServiceImplProvider,
                (Provider) eventQueueBatchImplProvider));
    this.micronodeMigrationImplProvider =
        DoubleCheck.provider(
            MicronodeMigrationImpl_Factory.create(
                (Provider) orientDBDatabaseProvider,
                binaryUploadHandlerImplProvider,
                (Provider) metricsServiceImplProvider,
                (Provider) eventQueueBatchImplProvider,
                (Provider) writeLockImplProvider));
    // The endpoint registry is scoped and reached only through endpointRegistry().
    this.endpointRegistryImplProvider =
        DoubleCheck.provider(
            EndpointRegistryImpl_Factory.create(
                vertxProvider, configurationProvider, (Provider) routerStorageRegistryImplProvider));
  }

  /**
   * Returns the options given to the builder, not a copy.
   */
  @Override
  public MeshOptions options() {
    return configuration;
  }

  /**
   * Not cached here: each call fetches the bootstrap initializer and asks the module method for
   * its Vert.x, the same path vertxProvider takes.
   */
  @Override
  public Vertx vertx() {
    return MeshModule_VertxFactory.vertx(bootstrapInitializerImplProvider.get());
  }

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

  /**
   * Returns the scoped GraphUserPropertiesImpl under the UserProperties interface.
   */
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
   * A new environment on each call; see getPluginEnvironmentImpl for which parts are deferred.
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
   * Same instance as localBinaryStorage(), typed as the more general BinaryStorage.
   */
  @Override
  public BinaryStorage binaryStorage() {
    return localBinaryStorageImplProvider.get();
  }

  /**
   * Returns the provider, not a context, so each get() yields a new BulkActionContextImpl. The
   * double cast goes through raw Provider because Provider<BulkActionContextImpl> cannot be cast
   * directly to Provider<BulkActionContext>.
   */
  @Override
  public Provider<BulkActionContext> bulkProvider() {
    return (Provider<BulkActionContext>) (Provider) bulkActionContextImplProvider;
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
   * Like bulkProvider, hands out the unscoped provider itself; each get() returns a new
   * EventQueueBatchImpl, cast the same way.
   */
  @Override
  public Provider<EventQueueBatch> batchProvider() {
    return (Provider<EventQueueBatch>) (Provider) eventQueueBatchImplProvider;
  }

  /**
   * The scoped provider chosen by the module method; it is null if that method returns null for
   * the configured type.
   */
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

  /**
   * The accessor name says container, but it returns the scoped SchemaContainerIndexHandlerImpl
   * under the SchemaIndexHandler interface; the microschema and node accessors below follow the
   * same pattern.
   */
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
   * Returns a new role CRUD handler on each call, built by getRoleCrudHandlerImpl rather than by
   * the role endpoint's provider.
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

  @Override
  public WriteLock globalLock() {
    return writeLockImplProvider.get();
  }

  /**
   * The first call on a new component builds the initializer through the delegate installed at the
   * end of initialize3; later calls return the cached instance.
   */
  @Override
  public BootstrapInitializer boot() {
    return bootstrapInitializerImplProvider.get();
  }

  /**
   * Calls the module method directly on each call, bypassing any provider.
   */
  @Override
  public List<ConsistencyCheck> consistencyChecks() {
    return OrientDBModule_ConsistencyCheckListFactory.consistencyCheckList();
  }

  @Override
  public BucketManager bucketManager() {
    return bucketManagerImplProvider.get();
  }

  /**
   * The single database installed into the placeholder in initialize.
   */
  @Override
  public OrientDBDatabase database() {
    return orientDBDatabaseProvider.get();
  }

  /**
   * Collects the three construction inputs. Options and mesh are required and checked in build();
   * the search provider type is optional.
   */
  private static final class Builder implements OrientDBMeshComponent.Builder {
    private MeshOptions configuration;

    private SearchProviderType searchProviderType;

    private Mesh mesh;

    @Override
    public DaggerOrientDBMeshComponent.Builder configuration(MeshOptions options) {
      // A null argument fails here with a NullPointerException rather than later in build();
      // calling again replaces the earlier value.
      this.configuration = Preconditions.checkNotNull(options);
      return this;
    }

    @Override
    public DaggerOrientDBMeshComponent.Builder mesh(Mesh mesh) {
      // Same null rule as configuration(...).
      this.mesh = Preconditions.checkNotNull(mesh);
      return this;
    }

    @Override
    public DaggerOrientDBMeshComponent.Builder searchProviderType(SearchProviderType type) {
      // No null check: null is allowed and becomes a provider returning null, through
      // createNullable in initialize.
      this.searchProviderType = type;
      return this;
    }

    @Override
    public OrientDBMeshComponent build() {
      // build() rejects a missing options or mesh with an IllegalStateException naming the missing
      // type, so a component is never created with either unset.
      if (configuration == null) {
        throw new IllegalStateException(MeshOptions.class.getCanonicalName() + " must be set");
      }
      if (mesh == null) {
        throw new IllegalStateException(Mesh.class.getCanonicalName() + " must be set");
      }
      // Each build() call makes a new independent component, so calling it twice on one builder
      // yields two graphs with separate singletons.
      return new DaggerOrientDBMeshComponent(configuration, mesh, searchProviderType);
    }
  }

  /**
   * An inner class, so transaction components it creates can reach this component's providers.
   */
  private final class TransactionComponentFactory implements TransactionComponent.Factory {
    @Override
    public TransactionComponent create(OrientStorage orientStorage, TypeResolver typeResolver) {
      // Both arguments must be non-null; a null fails with a NullPointerException before any
      // transaction component exists.
      Preconditions.checkNotNull(orientStorage);
      Preconditions.checkNotNull(typeResolver);
      return new TransactionComponentImpl(orientStorage, typeResolver);
    }
  }

  /**
   * Binds one storage and type resolver pair to this component's shared services; each tx() call
   * builds a new OrientDBTx from them.
   */
  private final class TransactionComponentImpl implements TransactionComponent {
    private final OrientStorage orientStorage;

    private final TypeResolver typeResolver;

    /**
     * Keeps the storage and resolver for the lifetime of this transaction component; they are
     * never replaced.
     */
    private TransactionComponentImpl(OrientStorage orientStorageParam, TypeResolver typeResolverParam) {
      this.orientStorage = orientStorageParam;
      this.typeResolver = typeResolverParam;
    }

    /**
     * Combines the stored pair with this component's options and scoped services: database,
     * bootstrap initializer, DAO collection, metrics, permission roots, graph context registry and
     * binaries. Every transaction made this way shares those singletons while holding its own
     * storage and resolver.
     */
    private OrientDBTx getOrientDBTx() {
      return new OrientDBTx(
          configuration,
          orientDBDatabaseProvider.get(),
          bootstrapInitializerImplProvider.get(),
          orientDBDaoCollectionProvider.get(),
          orientStorage,
          typeResolver,
          metricsServiceImplProvider.get(),
          permissionRootsImplProvider.get(),
          graphContextDataRegistryImplProvider.get(),
          binariesImplProvider.get());
    }

    /**
     * No caching: each call returns a different OrientDBTx.
     */
    @Override
    public Tx tx() {
      return getOrientDBTx();
    }
  }
}
