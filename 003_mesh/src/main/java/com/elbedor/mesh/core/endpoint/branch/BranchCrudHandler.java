/*
 * Handler for branch CRUD requests, wired with the database, handler utilities, bootstrap
 * initializer, write lock, branch DAO actions and page transformer. It carries no scope
 * annotation, so the injector may build a new instance for each injection point that requests it.
 */
package com.elbedor.mesh.core.endpoint.branch;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.action.BranchDAOActions;
import com.elbedor.mesh.core.data.page.PageTransformer;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;

public class BranchCrudHandler {

	protected final Database db;
	protected final HandlerUtilities utils;
	protected final BootstrapInitializer boot;
	/**
	 * The write lock is injected directly rather than lazily, so it must be resolvable whenever
	 * this handler is built.
	 */
	protected final WriteLock writeLock;
	protected final BranchDAOActions branchActions;
	protected final PageTransformer pageTransformer;

	@Inject
	public BranchCrudHandler(Database db, HandlerUtilities utils, BootstrapInitializer boot, WriteLock writeLock, BranchDAOActions branchActions, PageTransformer pageTransformer) {
		this.db = db;
		this.utils = utils;
		this.boot = boot;
		this.writeLock = writeLock;
		this.branchActions = branchActions;
		this.pageTransformer = pageTransformer;
	}
}
