/*
 * Singleton holding MeshHelper and the concrete TagIndexHandlerImpl; because that index handler is
 * a singleton, this field refers to the same instance every other injection point receives.
 */
package com.elbedor.mesh.search.verticle.eventhandler.project;

import com.elbedor.mesh.search.index.tag.TagIndexHandlerImpl;
import com.elbedor.mesh.search.verticle.eventhandler.MeshHelper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProjectCreateEventHandler {

	protected final MeshHelper helper;
	protected final TagIndexHandlerImpl tagIndexHandler;

	@Inject
	public ProjectCreateEventHandler(MeshHelper helper, TagIndexHandlerImpl tagIndexHandler) {
		this.helper = helper;
		this.tagIndexHandler = tagIndexHandler;
	}
}
