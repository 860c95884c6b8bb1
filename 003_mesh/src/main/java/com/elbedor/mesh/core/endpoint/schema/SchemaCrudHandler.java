/*
 * Unscoped handler for schema CRUD requests. Besides the database, bootstrap initializer, handler
 * utilities and write lock, it holds a schema comparator, a project load-all action, the schema
 * DAO actions and the node index handler implementation. Of the CRUD handlers here, it is the only
 * one that takes a search index handler. Both the global and the project schema endpoints take
 * this class.
 */
package com.elbedor.mesh.core.endpoint.schema;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.action.SchemaDAOActions;
import com.elbedor.mesh.core.actions.impl.ProjectSchemaLoadAllActionImpl;
import com.elbedor.mesh.core.data.schema.handler.SchemaComparatorImpl;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.index.node.NodeIndexHandlerImpl;

import javax.inject.Inject;

public class SchemaCrudHandler {

	protected final Database db;
	protected final SchemaComparatorImpl comparator;
	protected final BootstrapInitializer boot;
	protected final HandlerUtilities utils;
	protected final NodeIndexHandlerImpl nodeIndexHandler;
	protected final WriteLock writeLock;
	protected final ProjectSchemaLoadAllActionImpl loadAllAction;
	protected final SchemaDAOActions schemaActions;

	@Inject
	public SchemaCrudHandler(Database db, SchemaComparatorImpl comparator, BootstrapInitializer boot, HandlerUtilities utils, NodeIndexHandlerImpl nodeIndexHandler, WriteLock writeLock, ProjectSchemaLoadAllActionImpl loadAllAction, SchemaDAOActions schemaActions) {
		this.db = db;
		this.comparator = comparator;
		this.boot = boot;
		this.utils = utils;
		this.nodeIndexHandler = nodeIndexHandler;
		this.writeLock = writeLock;
		this.loadAllAction = loadAllAction;
		this.schemaActions = schemaActions;
	}
}
