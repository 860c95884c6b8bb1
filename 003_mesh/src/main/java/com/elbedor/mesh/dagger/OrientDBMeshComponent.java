/*
 * Entry points into a server's dependency graph: each method returns one object the graph builds,
 * and Builder supplies the outside inputs (options, the Mesh instance and a search provider type)
 * before build(). Several methods expose interfaces such as WriteLock, NodeMigration and
 * WebRootLinkReplacer, so callers do not depend on the Impl classes, while database() returns the
 * concrete OrientDBDatabase. The two Provider methods return factories instead of objects, so
 * callers call get() for each batch or bulk context they need.
 */
package com.elbedor.mesh.dagger;

import com.elbedor.mesh.Mesh;
import com.elbedor.mesh.cache.PermissionCache;
import com.elbedor.mesh.cache.ProjectBranchNameCache;
import com.elbedor.mesh.cache.ProjectNameCache;
import com.elbedor.mesh.cache.WebrootPathCache;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.context.BulkActionContext;
import com.elbedor.mesh.core.data.generic.PermissionProperties;
import com.elbedor.mesh.core.data.generic.UserProperties;
import com.elbedor.mesh.core.data.schema.handler.SchemaComparator;
import com.elbedor.mesh.core.data.service.ServerSchemaStorage;
import com.elbedor.mesh.core.endpoint.admin.consistency.ConsistencyCheck;
import com.elbedor.mesh.core.endpoint.role.RoleCrudHandler;
import com.elbedor.mesh.core.image.ImageManipulator;
import com.elbedor.mesh.core.link.WebRootLinkReplacer;
import com.elbedor.mesh.core.migration.BranchMigration;
import com.elbedor.mesh.core.migration.MicronodeMigration;
import com.elbedor.mesh.core.migration.NodeMigration;
import com.elbedor.mesh.core.project.maintenance.ProjectVersionPurgeHandler;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.core.verticle.job.JobWorkerVerticle;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.event.EventQueueBatch;
import com.elbedor.mesh.graphdb.OrientDBDatabase;
import com.elbedor.mesh.plugin.env.PluginEnvironment;
import com.elbedor.mesh.plugin.manager.MeshPluginManager;
import com.elbedor.mesh.rest.MeshLocalClient;
import com.elbedor.mesh.router.EndpointRegistry;
import com.elbedor.mesh.router.RouterStorageRegistry;
import com.elbedor.mesh.search.IndexHandlerRegistry;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.BucketManager;
import com.elbedor.mesh.search.index.group.GroupIndexHandler;
import com.elbedor.mesh.search.index.microschema.MicroschemaIndexHandler;
import com.elbedor.mesh.search.index.node.NodeIndexHandler;
import com.elbedor.mesh.search.index.project.ProjectIndexHandler;
import com.elbedor.mesh.search.index.role.RoleIndexHandler;
import com.elbedor.mesh.search.index.schema.SchemaIndexHandler;
import com.elbedor.mesh.search.index.tag.TagIndexHandler;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyIndexHandler;
import com.elbedor.mesh.search.index.user.UserIndexHandler;
import com.elbedor.mesh.storage.BinaryStorage;
import com.elbedor.mesh.storage.LocalBinaryStorage;

import io.vertx.core.Vertx;
import org.springframework.security.crypto.password.PasswordEncoder;

import java.util.List;
import javax.inject.Provider;

/**
 * The object graph of a server: built by {@link DaggerOrientDBMeshComponent#builder()}.
 */
public interface OrientDBMeshComponent {

	MeshOptions options();

	/**
	 * If MeshModule's binding supplies it, this is the Vertx the bootstrap initializer holds, not
	 * a new instance.
	 */
	Vertx vertx();

	/**
	 * Typed as Spring's PasswordEncoder interface, so callers encode and match passwords without
	 * naming the BCryptPasswordEncoder class that MeshModule builds.
	 */
	PasswordEncoder passwordEncoder();

	SchemaComparator schemaComparator();

	PermissionProperties permissionProperties();

	UserProperties userProperties();

	WebrootPathCache pathCache();

	PermissionCache permissionCache();

	ProjectBranchNameCache branchCache();

	ProjectNameCache projectNameCache();

	PluginEnvironment pluginEnv();

	MeshPluginManager pluginManager();

	MeshLocalClient meshLocalClientImpl();

	ImageManipulator imageManipulator();

	LocalBinaryStorage localBinaryStorage();

	BinaryStorage binaryStorage();

	/**
	 * Returns a factory: call get() on it for each bulk context needed.
	 */
	Provider<BulkActionContext> bulkProvider();

	WebRootLinkReplacer webRootLinkReplacer();

	ProjectVersionPurgeHandler projectVersionPurgeHandler();

	ServerSchemaStorage serverSchemaStorage();

	Provider<EventQueueBatch> batchProvider();

	/**
	 * SearchProviderModule returns the injected ElasticSearchProvider here, whatever
	 * SearchProviderType was set.
	 */
	SearchProvider searchProvider();

	UserIndexHandler userIndexHandler();

	RoleIndexHandler roleIndexHandler();

	GroupIndexHandler groupIndexHandler();

	SchemaIndexHandler schemaContainerIndexHandler();

	MicroschemaIndexHandler microschemaContainerIndexHandler();

	TagIndexHandler tagIndexHandler();

	TagFamilyIndexHandler tagFamilyIndexHandler();

	ProjectIndexHandler projectIndexHandler();

	NodeIndexHandler nodeContainerIndexHandler();

	IndexHandlerRegistry indexHandlerRegistry();

	NodeMigration nodeMigrationHandler();

	BranchMigration branchMigrationHandler();

	MicronodeMigration micronodeMigrationHandler();

	JobWorkerVerticle jobWorkerVerticle();

	RoleCrudHandler roleCrudHandler();

	EndpointRegistry endpointRegistry();

	RouterStorageRegistry routerStorageRegistry();

	/**
	 * Named globalLock but typed WriteLock; WriteLockImpl is the singleton implementation shown.
	 */
	WriteLock globalLock();

	BootstrapInitializer boot();

	/**
	 * OrientDBModule's unscoped binding returns a new, empty ArrayList on every request, so each
	 * caller gets its own list holding no checks.
	 */
	List<ConsistencyCheck> consistencyChecks();

	BucketManager bucketManager();

	/**
	 * Concrete type, so callers can reach clusterManager(), which MeshModule's Hazelcast binding
	 * also reads.
	 */
	OrientDBDatabase database();

	/**
	 * Each setter returns the Builder so calls can be chained; build() creates the component from
	 * the values that were set.
	 */
	interface Builder {

		Builder configuration(MeshOptions options);

		Builder mesh(Mesh mesh);

		Builder searchProviderType(SearchProviderType type);

		OrientDBMeshComponent build();
	}
}
