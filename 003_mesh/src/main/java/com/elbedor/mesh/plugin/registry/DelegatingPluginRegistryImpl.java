/*
 * Singleton that gathers the REST, GraphQL and auth-service plugin registries together with the
 * options, the database, a lazy reactive Vert.x and a lazy plugin manager. MeshPluginManagerImpl
 * takes this registry in its constructor, so a direct manager dependency here would form a cycle
 * whenever that class is the bound manager. Lazy defers the lookup to the first get(), after both
 * objects can exist.
 */
package com.elbedor.mesh.plugin.registry;

import com.elbedor.mesh.auth.AuthServicePluginRegistry;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.graphql.plugin.GraphQLPluginRegistry;
import com.elbedor.mesh.plugin.manager.MeshPluginManager;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DelegatingPluginRegistryImpl {

	protected final MeshOptions options;
	protected final RestPluginRegistry restRegistry;
	protected final GraphQLPluginRegistry graphqlRegistry;
	protected final AuthServicePluginRegistry authRegistry;
	protected final Lazy<MeshPluginManager> manager;
	protected final Lazy<io.vertx.reactivex.core.Vertx> rxVertx;
	protected final Database db;

	@Inject
	public DelegatingPluginRegistryImpl(MeshOptions options, RestPluginRegistry restRegistry, GraphQLPluginRegistry graphqlRegistry, AuthServicePluginRegistry authRegistry, Lazy<MeshPluginManager> manager, Lazy<io.vertx.reactivex.core.Vertx> rxVertx, Database db) {
		this.options = options;
		this.restRegistry = restRegistry;
		this.graphqlRegistry = graphqlRegistry;
		this.authRegistry = authRegistry;
		this.manager = manager;
		this.rxVertx = rxVertx;
		this.db = db;
	}
}
