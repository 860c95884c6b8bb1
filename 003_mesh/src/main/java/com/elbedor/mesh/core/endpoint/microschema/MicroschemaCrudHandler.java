/*
 * Unscoped handler for microschema CRUD requests. It depends on concrete implementation classes
 * rather than interfaces for the comparator, the project load-all action and the DAO actions. It
 * also takes the database, bootstrap initializer, handler utilities and write lock. Both the
 * global microschema endpoint and the project microschema endpoint take this class in their
 * constructors.
 */
package com.elbedor.mesh.core.endpoint.microschema;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.actions.impl.MicroschemaDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.ProjectMicroschemaLoadAllActionImpl;
import com.elbedor.mesh.core.data.schema.handler.MicroschemaComparatorImpl;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;

public class MicroschemaCrudHandler {

	protected final Database db;
	protected final MicroschemaComparatorImpl comparator;
	protected final BootstrapInitializer boot;
	protected final HandlerUtilities utils;
	protected final WriteLock writeLock;
	protected final ProjectMicroschemaLoadAllActionImpl loadAllAction;
	protected final MicroschemaDAOActionsImpl microschemaActions;

	@Inject
	public MicroschemaCrudHandler(Database db, MicroschemaComparatorImpl comparator, BootstrapInitializer boot, HandlerUtilities utils, WriteLock writeLock, ProjectMicroschemaLoadAllActionImpl loadAllAction, MicroschemaDAOActionsImpl microschemaActions) {
		this.db = db;
		this.comparator = comparator;
		this.boot = boot;
		this.utils = utils;
		this.writeLock = writeLock;
		this.loadAllAction = loadAllAction;
		this.microschemaActions = microschemaActions;
	}
}
