/*
 * Singleton search handler for HibGroup, using RestModel as its REST type. Its constructor takes
 * the group index handler by interface along with group DAO actions, and reorders its arguments
 * into the base constructor's order.
 */
package com.elbedor.mesh.search.index.group;

import com.elbedor.mesh.core.action.GroupDAOActions;
import com.elbedor.mesh.core.data.group.HibGroup;
import com.elbedor.mesh.core.rest.common.RestModel;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.AbstractSearchHandler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GroupSearchHandler extends AbstractSearchHandler<HibGroup, RestModel> {

	@Inject
	public GroupSearchHandler(Database db, SearchProvider searchProvider, GroupIndexHandler indexHandler, MeshOptions options, GroupDAOActions actions) {
		super(db, searchProvider, options, indexHandler, actions);
	}
}
