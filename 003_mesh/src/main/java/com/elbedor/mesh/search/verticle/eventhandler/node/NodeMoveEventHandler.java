/*
 * Singleton that keeps MeshHelper and MeshEntities, and through the latter the node content
 * transformer, in final fields; it takes no options.
 */
package com.elbedor.mesh.search.verticle.eventhandler.node;

import com.elbedor.mesh.search.verticle.entity.MeshEntities;
import com.elbedor.mesh.search.verticle.eventhandler.MeshHelper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NodeMoveEventHandler {

	protected final MeshHelper helper;
	protected final MeshEntities entities;

	@Inject
	public NodeMoveEventHandler(MeshHelper helper, MeshEntities entities) {
		this.helper = helper;
		this.entities = entities;
	}
}
