/*
 * Holder of MeshHelper and MeshEntities that, unlike its sibling handlers, has no scope
 * annotation, so each injection point may receive a separate instance.
 */
package com.elbedor.mesh.search.verticle.eventhandler;

import com.elbedor.mesh.search.verticle.entity.MeshEntities;

import javax.inject.Inject;

public class GroupUserAssignmentHandler {

	protected final MeshHelper helper;
	protected final MeshEntities entities;

	@Inject
	public GroupUserAssignmentHandler(MeshHelper helper, MeshEntities entities) {
		this.helper = helper;
		this.entities = entities;
	}
}
