/*
 * Singleton that gathers the collaborators webroot handling draws on: database access,
 * WebRootServiceImpl, a binary field response handler, the node CRUD handler, bootstrap state,
 * options, the write lock and HandlerUtilities. Each one is set once in the @Inject constructor
 * and held in a final field, so one instance can be shared across requests without reassignment.
 */
package com.elbedor.mesh.core.endpoint.webroot;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.service.WebRootServiceImpl;
import com.elbedor.mesh.core.endpoint.node.BinaryFieldResponseHandler;
import com.elbedor.mesh.core.endpoint.node.NodeCrudHandler;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WebRootHandler {

	protected final Database database;
	protected final WebRootServiceImpl webrootService;
	protected final BinaryFieldResponseHandler binaryFieldResponseHandler;
	protected final NodeCrudHandler nodeCrudHandler;
	protected final BootstrapInitializer boot;
	protected final MeshOptions options;
	/**
	 * The same WriteLock type that HandlerUtilities and the migrations inject.
	 */
	protected final WriteLock writeLock;
	protected final HandlerUtilities utils;

	@Inject
	public WebRootHandler(Database database, WebRootServiceImpl webrootService, BinaryFieldResponseHandler binaryFieldResponseHandler, NodeCrudHandler nodeCrudHandler, BootstrapInitializer boot, MeshOptions options, WriteLock writeLock, HandlerUtilities utils) {
		this.database = database;
		this.webrootService = webrootService;
		this.binaryFieldResponseHandler = binaryFieldResponseHandler;
		this.nodeCrudHandler = nodeCrudHandler;
		this.boot = boot;
		this.options = options;
		this.writeLock = writeLock;
		this.utils = utils;
	}
}
