/*
 * Singleton holding MeshHelper, MeshEntities and the options; unlike the create and delete project
 * handlers, it reaches every transformer through MeshEntities rather than through a single index
 * handler.
 */
package com.elbedor.mesh.search.verticle.eventhandler.project;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.search.verticle.entity.MeshEntities;
import com.elbedor.mesh.search.verticle.eventhandler.MeshHelper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProjectUpdateEventHandler {

	protected final MeshHelper helper;
	protected final MeshEntities entities;
	protected final MeshOptions options;

	@Inject
	public ProjectUpdateEventHandler(MeshHelper helper, MeshEntities entities, MeshOptions options) {
		this.helper = helper;
		this.entities = entities;
		this.options = options;
	}
}
