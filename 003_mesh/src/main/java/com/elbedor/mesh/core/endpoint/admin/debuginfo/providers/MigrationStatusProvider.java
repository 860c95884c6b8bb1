/*
 * A singleton debug-info provider that is wired with the database, the bootstrap initializer and
 * the branch CRUD handler, each kept in a final field.
 */
package com.elbedor.mesh.core.endpoint.admin.debuginfo.providers;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoProvider;
import com.elbedor.mesh.core.endpoint.branch.BranchCrudHandler;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MigrationStatusProvider implements DebugInfoProvider {

	protected final Database db;
	protected final BootstrapInitializer boot;
	/**
	 * The concrete handler class is injected here, the same type that the branch endpoint holds.
	 */
	protected final BranchCrudHandler branchCrudHandler;

	@Inject
	public MigrationStatusProvider(Database db, BootstrapInitializer boot, BranchCrudHandler branchCrudHandler) {
		this.db = db;
		this.boot = boot;
		this.branchCrudHandler = branchCrudHandler;
	}
}
