/*
 * Singleton that gathers server-level dependencies: the bootstrap initializer, the database, the
 * search provider, the local config API and the options. None of them is wrapped in Lazy, so
 * Dagger has to build all five before it can construct this provider.
 */
package com.elbedor.mesh.graphql.type;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MeshTypeProvider {

	protected final BootstrapInitializer boot;
	protected final Database db;
	protected final SearchProvider searchProvider;
	protected final LocalConfigApi localConfigApi;
	protected final MeshOptions options;

	@Inject
	public MeshTypeProvider(BootstrapInitializer boot, Database db, SearchProvider searchProvider, LocalConfigApi localConfigApi, MeshOptions options) {
		this.boot = boot;
		this.db = db;
		this.searchProvider = searchProvider;
		this.localConfigApi = localConfigApi;
		this.options = options;
	}
}
