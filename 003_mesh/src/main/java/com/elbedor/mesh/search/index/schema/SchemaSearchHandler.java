/*
 * Singleton search handler for HibSchema with RestModel as its REST type. It takes the concrete
 * schema index handler but the SchemaDAOActions interface, and reorders its arguments into the
 * base constructor's order.
 */
package com.elbedor.mesh.search.index.schema;

import com.elbedor.mesh.core.action.SchemaDAOActions;
import com.elbedor.mesh.core.data.schema.HibSchema;
import com.elbedor.mesh.core.rest.common.RestModel;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.AbstractSearchHandler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SchemaSearchHandler extends AbstractSearchHandler<HibSchema, RestModel> {

	@Inject
	public SchemaSearchHandler(Database db, SearchProvider searchProvider, SchemaContainerIndexHandlerImpl indexHandler, MeshOptions options, SchemaDAOActions actions) {
		super(db, searchProvider, options, indexHandler, actions);
	}
}
