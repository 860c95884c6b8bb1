/*
 * Keeps the options, the database, the webroot link replacer, the node index handler and
 * HandlerUtilities in final fields, each set once by the @Inject constructor.
 */
package com.elbedor.mesh.core.endpoint.utility;

import com.elbedor.mesh.core.link.WebRootLinkReplacerImpl;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.index.node.NodeIndexHandlerImpl;

import javax.inject.Inject;

public class UtilityHandler {

	protected final MeshOptions options;
	protected final Database db;
	protected final WebRootLinkReplacerImpl linkReplacer;
	protected final NodeIndexHandlerImpl nodeIndexHandler;
	protected final HandlerUtilities utils;

	@Inject
	public UtilityHandler(MeshOptions options, Database db, WebRootLinkReplacerImpl linkReplacer, NodeIndexHandlerImpl nodeIndexHandler, HandlerUtilities utils) {
		this.options = options;
		this.db = db;
		this.linkReplacer = linkReplacer;
		this.nodeIndexHandler = nodeIndexHandler;
		this.utils = utils;
	}
}
