/*
 * Singleton with an empty constructor and no collaborators or state.
 */
package com.elbedor.mesh.search.verticle.eventhandler.project;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProjectDeleteEventHandler {

	@Inject
	public ProjectDeleteEventHandler() {
	}
}
