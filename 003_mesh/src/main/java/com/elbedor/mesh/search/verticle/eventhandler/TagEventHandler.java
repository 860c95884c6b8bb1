/*
 * Singleton holding MeshHelper, MeshEntities and the options in final fields; through MeshEntities
 * it reaches the tag transformer, the same singleton that TagIndexHandlerImpl receives.
 */
package com.elbedor.mesh.search.verticle.eventhandler;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.search.verticle.entity.MeshEntities;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TagEventHandler {

	protected final MeshHelper helper;
	protected final MeshEntities entities;
	protected final MeshOptions options;

	@Inject
	public TagEventHandler(MeshHelper helper, MeshEntities entities, MeshOptions options) {
		this.helper = helper;
		this.entities = entities;
		this.options = options;
	}
}
