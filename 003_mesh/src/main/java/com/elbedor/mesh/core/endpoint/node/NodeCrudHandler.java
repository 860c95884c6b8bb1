/*
 * Unscoped handler for node CRUD requests, wired with the database, handler utilities, Mesh
 * options, bootstrap initializer, write lock, node DAO actions and page transformer. The node
 * endpoint holds one alongside the three binary handlers.
 */
package com.elbedor.mesh.core.endpoint.node;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.action.NodeDAOActions;
import com.elbedor.mesh.core.data.page.PageTransformer;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;

public class NodeCrudHandler {

	protected final Database db;
	protected final HandlerUtilities utils;
	protected final MeshOptions options;
	protected final BootstrapInitializer boot;
	/**
	 * The write lock is taken directly, not lazily, so it must be resolvable whenever this handler
	 * is built.
	 */
	protected final WriteLock writeLock;
	protected final NodeDAOActions nodeActions;
	protected final PageTransformer pageTransformer;

	@Inject
	public NodeCrudHandler(Database db, HandlerUtilities utils, MeshOptions options, BootstrapInitializer boot, WriteLock writeLock, NodeDAOActions nodeActions, PageTransformer pageTransformer) {
		this.db = db;
		this.utils = utils;
		this.options = options;
		this.boot = boot;
		this.writeLock = writeLock;
		this.nodeActions = nodeActions;
		this.pageTransformer = pageTransformer;
	}
}
