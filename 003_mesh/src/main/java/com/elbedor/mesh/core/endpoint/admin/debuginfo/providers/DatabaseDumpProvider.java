/*
 * Scoped debug-info provider holding the admin handler, the database, the debug-info helper, a
 * deferred reactive Vert.x and the mesh options.
 */
package com.elbedor.mesh.core.endpoint.admin.debuginfo.providers;

import com.elbedor.mesh.core.endpoint.admin.AdminHandler;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoUtil;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DatabaseDumpProvider implements DebugInfoProvider {

	/**
	 * This is the singleton AdminHandler, which is also held by AdminEndpoint and
	 * RestInfoEndpoint.
	 */
	protected final AdminHandler adminHandler;
	protected final Database db;
	protected final DebugInfoUtil debugInfoUtil;
	/**
	 * Only Vert.x is deferred here; the other four dependencies are built before this provider.
	 */
	protected final Lazy<io.vertx.reactivex.core.Vertx> rxVertx;
	protected final MeshOptions options;

	@Inject
	public DatabaseDumpProvider(AdminHandler adminHandler, Database db, DebugInfoUtil debugInfoUtil, Lazy<io.vertx.reactivex.core.Vertx> rxVertx, MeshOptions options) {
		this.adminHandler = adminHandler;
		this.db = db;
		this.debugInfoUtil = debugInfoUtil;
		this.rxVertx = rxVertx;
		this.options = options;
	}
}
