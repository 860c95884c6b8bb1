/*
 * Singleton search handler over HibCoreElement with RestModel results, wired to the concrete role
 * index handler and RoleDAOActionsImpl. Its constructor only reorders arguments into the base
 * order.
 */
package com.elbedor.mesh.search.index.role;

import com.elbedor.mesh.core.actions.impl.RoleDAOActionsImpl;
import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.rest.common.RestModel;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.AbstractSearchHandler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RoleSearchHandler extends AbstractSearchHandler<HibCoreElement, RestModel> {

	@Inject
	public RoleSearchHandler(Database db, SearchProvider searchProvider, RoleIndexHandlerImpl indexHandler, MeshOptions options, RoleDAOActionsImpl actions) {
		super(db, searchProvider, options, indexHandler, actions);
	}
}
