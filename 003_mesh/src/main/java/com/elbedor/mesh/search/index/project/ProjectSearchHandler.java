/*
 * Singleton search handler for HibProject with RestModel as its REST type, built from the concrete
 * project index handler and ProjectDAOActionsImpl. Its constructor moves its arguments into the
 * base order: database, provider, options, index handler, actions.
 */
package com.elbedor.mesh.search.index.project;

import com.elbedor.mesh.core.actions.impl.ProjectDAOActionsImpl;
import com.elbedor.mesh.core.data.project.HibProject;
import com.elbedor.mesh.core.rest.common.RestModel;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.AbstractSearchHandler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProjectSearchHandler extends AbstractSearchHandler<HibProject, RestModel> {

	@Inject
	public ProjectSearchHandler(Database db, SearchProvider searchProvider, ProjectIndexHandlerImpl indexHandler, MeshOptions options, ProjectDAOActionsImpl actions) {
		super(db, searchProvider, options, indexHandler, actions);
	}
}
