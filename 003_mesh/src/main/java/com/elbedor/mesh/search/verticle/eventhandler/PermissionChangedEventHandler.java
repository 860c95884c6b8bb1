/*
 * Singleton holding MeshEntities, MeshHelper and the options; its constructor takes MeshEntities
 * first, unlike the group and tag handlers, which matters only to direct callers.
 */
package com.elbedor.mesh.search.verticle.eventhandler;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.search.verticle.entity.MeshEntities;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PermissionChangedEventHandler {

	protected final MeshEntities entities;
	protected final MeshHelper helper;
	protected final MeshOptions options;

	@Inject
	public PermissionChangedEventHandler(MeshEntities entities, MeshHelper helper, MeshOptions options) {
		this.entities = entities;
		this.helper = helper;
		this.options = options;
	}
}
