/*
 * Singleton search handler built on AbstractSearchHandler; it asks for the concrete
 * UserIndexHandlerImpl rather than the UserIndexHandler interface.
 */
package com.elbedor.mesh.search.index.user;

import com.elbedor.mesh.core.actions.impl.UserDAOActionsImpl;
import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.rest.common.RestModel;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.AbstractSearchHandler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserSearchHandler extends AbstractSearchHandler<HibCoreElement, RestModel> {

	@Inject
	public UserSearchHandler(Database db, SearchProvider searchProvider, MeshOptions options, UserIndexHandlerImpl indexHandler, UserDAOActionsImpl actions) {
		// Arguments reach the superclass in exactly the order they arrive, unlike the tag family
		// search handler, which swaps options and the index handler.
		super(db, searchProvider, options, indexHandler, actions);
	}
}
