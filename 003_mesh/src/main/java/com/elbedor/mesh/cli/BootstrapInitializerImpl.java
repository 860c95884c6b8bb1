/*
 * Singleton bootstrap that receives its collaborators by field injection and creates Vert.x on
 * demand. Dagger runs the empty constructor first and fills the fields afterwards, so no field can
 * be read inside the constructor. The index handler registry and the verticle loader come through
 * Lazy, so they are built only when get is first called on them.
 */
package com.elbedor.mesh.cli;

import com.elbedor.mesh.cache.CacheRegistryImpl;
import com.elbedor.mesh.changelog.ChangelogSystem;
import com.elbedor.mesh.changelog.highlevel.HighLevelChangelogSystem;
import com.elbedor.mesh.core.data.dao.DaoCollection;
import com.elbedor.mesh.core.data.service.ServerSchemaStorageImpl;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.distributed.DistributedEventManager;
import com.elbedor.mesh.distributed.coordinator.MasterElector;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.plugin.manager.MeshPluginManager;
import com.elbedor.mesh.router.RouterStorageRegistryImpl;
import com.elbedor.mesh.search.IndexHandlerRegistryImpl;
import com.elbedor.mesh.search.SearchProvider;

import dagger.Lazy;
import io.vertx.core.Vertx;
import io.vertx.core.metrics.MetricsOptions;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BootstrapInitializerImpl implements BootstrapInitializer {

	@Inject
	protected ServerSchemaStorageImpl schemaStorage;
	@Inject
	protected Database db;
	@Inject
	protected SearchProvider searchProvider;
	@Inject
	protected BCryptPasswordEncoder encoder;
	@Inject
	protected DistributedEventManager eventManager;
	@Inject
	protected Lazy<IndexHandlerRegistryImpl> indexHandlerRegistry;
	@Inject
	protected Lazy<CoreVerticleLoader> loader;
	@Inject
	protected HighLevelChangelogSystem highlevelChangelogSystem;
	@Inject
	protected CacheRegistryImpl cacheRegistry;
	@Inject
	protected MeshPluginManager pluginManager;
	@Inject
	protected MeshOptions options;
	@Inject
	protected RouterStorageRegistryImpl routerStorageRegistry;
	@Inject
	protected MetricsOptions metricsOptions;
	@Inject
	protected LocalConfigApi localConfigApi;
	/**
	 * Same type as encoder; both fields are filled from the same BCryptPasswordEncoder binding.
	 */
	@Inject
	protected BCryptPasswordEncoder passwordEncoder;
	@Inject
	protected MasterElector coordinatorMasterElector;
	@Inject
	protected DaoCollection daoCollection;
	@Inject
	protected ChangelogSystem changelogSystem;
	/**
	 * Null until vertx is first called; it is not injected, so only vertx assigns it.
	 */
	private Vertx vertx;

	@Inject
	public BootstrapInitializerImpl() {
	}

	/**
	 * Vert.x is created on first use; the graph asks for it through this method.
	 */
	@Override
	public synchronized Vertx vertx() {
		// Because the method is synchronized, two concurrent first calls cannot create two Vert.x
		// instances; later calls return the stored one.
		if (vertx == null) {
			vertx = Vertx.vertx();
		}
		return vertx;
	}
}
