/*
 * A singleton debug-info provider assembled from the database, the admin search-index handler and
 * the admin handler, each passed to the constructor and stored in a final field.
 */
package com.elbedor.mesh.core.endpoint.admin.debuginfo.providers;

import com.elbedor.mesh.core.endpoint.admin.AdminHandler;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoProvider;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.index.AdminIndexHandler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StatusProvider implements DebugInfoProvider {

	protected final Database db;
	protected final AdminIndexHandler adminIndexHandler;
	protected final AdminHandler adminHandler;

	/**
	 * The constructor does no checks, so each argument is stored exactly as the injector supplies
	 * it.
	 */
	@Inject
	public StatusProvider(Database db, AdminIndexHandler adminIndexHandler, AdminHandler adminHandler) {
		this.db = db;
		this.adminIndexHandler = adminIndexHandler;
		this.adminHandler = adminHandler;
	}
}
