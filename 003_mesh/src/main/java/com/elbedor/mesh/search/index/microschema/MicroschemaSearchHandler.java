/*
 * Singleton search handler over HibCoreElement with RestModel results, built from the concrete
 * microschema index handler and MicroschemaDAOActionsImpl. Its constructor only moves its
 * arguments into the base order, which puts the database first and the index handler fourth.
 */
package com.elbedor.mesh.search.index.microschema;

import com.elbedor.mesh.core.actions.impl.MicroschemaDAOActionsImpl;
import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.rest.common.RestModel;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.AbstractSearchHandler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MicroschemaSearchHandler extends AbstractSearchHandler<HibCoreElement, RestModel> {

	@Inject
	public MicroschemaSearchHandler(Database db, SearchProvider searchProvider, MicroschemaContainerIndexHandlerImpl indexHandler, MeshOptions options, MicroschemaDAOActionsImpl actions) {
		super(db, searchProvider, options, indexHandler, actions);
	}
}
