/*
 * Unscoped handler for project CRUD requests, holding the database, bootstrap initializer, handler
 * utilities, write lock and the concrete project DAO actions implementation. Both the project
 * endpoint and the project info endpoint take this class.
 */
package com.elbedor.mesh.core.endpoint.project;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.actions.impl.ProjectDAOActionsImpl;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;

public class ProjectCrudHandler {

	protected final Database db;
	protected final BootstrapInitializer boot;
	protected final HandlerUtilities utils;
	protected final WriteLock writeLock;
	protected final ProjectDAOActionsImpl projectActions;

	@Inject
	public ProjectCrudHandler(Database db, BootstrapInitializer boot, HandlerUtilities utils, WriteLock writeLock, ProjectDAOActionsImpl projectActions) {
		this.db = db;
		this.boot = boot;
		this.utils = utils;
		this.writeLock = writeLock;
		this.projectActions = projectActions;
	}
}
