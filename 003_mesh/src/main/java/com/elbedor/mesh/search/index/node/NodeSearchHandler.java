/*
 * Singleton node search handler whose REST type is NodeResponse, unlike the other search handlers
 * shown, which use RestModel. It takes the search provider before the database, and swaps the two
 * when calling the base constructor.
 */
package com.elbedor.mesh.search.index.node;

import com.elbedor.mesh.core.action.NodeDAOActions;
import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.rest.node.NodeResponse;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.AbstractSearchHandler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NodeSearchHandler extends AbstractSearchHandler<HibCoreElement, NodeResponse> {

	@Inject
	public NodeSearchHandler(SearchProvider searchProvider, Database db, NodeIndexHandlerImpl indexHandler, MeshOptions options, NodeDAOActions actions) {
		super(db, searchProvider, options, indexHandler, actions);
	}
}
