/*
 * Singleton that holds the collaborators for webroot field access. Unlike WebRootHandler, it takes
 * separate binary transform and binary download handlers instead of one binary field response
 * handler. All nine dependencies arrive through the @Inject constructor and are kept in final
 * fields.
 */
package com.elbedor.mesh.core.endpoint.webrootfield;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.service.WebRootServiceImpl;
import com.elbedor.mesh.core.endpoint.node.BinaryDownloadHandler;
import com.elbedor.mesh.core.endpoint.node.BinaryTransformHandler;
import com.elbedor.mesh.core.endpoint.node.NodeCrudHandler;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WebRootFieldHandler {

	protected final Database database;
	protected final WebRootServiceImpl webrootService;
	/**
	 * Kept next to binaryDownloadHandler; both come from the node endpoint package and are
	 * injected separately, so either can be rebound in the graph on its own.
	 */
	protected final BinaryTransformHandler binaryTransformHandler;
	protected final BinaryDownloadHandler binaryDownloadHandler;
	protected final NodeCrudHandler nodeCrudHandler;
	protected final BootstrapInitializer boot;
	protected final MeshOptions options;
	/**
	 * The same WriteLock type that HandlerUtilities holds.
	 */
	protected final WriteLock writeLock;
	protected final HandlerUtilities utils;

	@Inject
	public WebRootFieldHandler(Database database, WebRootServiceImpl webrootService, BinaryTransformHandler binaryTransformHandler, BinaryDownloadHandler binaryDownloadHandler, NodeCrudHandler nodeCrudHandler, BootstrapInitializer boot, MeshOptions options, WriteLock writeLock, HandlerUtilities utils) {
		this.database = database;
		this.webrootService = webrootService;
		this.binaryTransformHandler = binaryTransformHandler;
		this.binaryDownloadHandler = binaryDownloadHandler;
		this.nodeCrudHandler = nodeCrudHandler;
		this.boot = boot;
		this.options = options;
		this.writeLock = writeLock;
		this.utils = utils;
	}
}
