/*
 * Role CRUD handler implementation built from the database, bootstrap initializer, handler
 * utilities, write lock and concrete role DAO actions. The role endpoint injects this class
 * directly instead of the RoleCrudHandler interface, so no interface binding is needed to supply
 * it.
 */
package com.elbedor.mesh.core.endpoint.role;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.actions.impl.RoleDAOActionsImpl;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;

public class RoleCrudHandlerImpl implements RoleCrudHandler {

	protected final Database db;
	protected final BootstrapInitializer boot;
	protected final HandlerUtilities utils;
	protected final WriteLock writeLock;
	protected final RoleDAOActionsImpl roleActions;

	@Inject
	public RoleCrudHandlerImpl(Database db, BootstrapInitializer boot, HandlerUtilities utils, WriteLock writeLock, RoleDAOActionsImpl roleActions) {
		this.db = db;
		this.boot = boot;
		this.utils = utils;
		this.writeLock = writeLock;
		this.roleActions = roleActions;
	}
}
