/*
 * Singleton holding the concrete NodeIndexHandlerImpl and MeshHelper, the same pair
 * BranchEventHandler takes; it asks for the implementation class, not an interface.
 */
package com.elbedor.mesh.search.verticle.eventhandler;

import com.elbedor.mesh.search.index.node.NodeIndexHandlerImpl;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SchemaMigrationEventHandler {

	protected final NodeIndexHandlerImpl nodeIndexHandler;
	protected final MeshHelper helper;

	@Inject
	public SchemaMigrationEventHandler(NodeIndexHandlerImpl nodeIndexHandler, MeshHelper helper) {
		this.nodeIndexHandler = nodeIndexHandler;
		this.helper = helper;
	}
}
