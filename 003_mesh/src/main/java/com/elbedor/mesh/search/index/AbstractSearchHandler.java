/*
 * Base for search handlers, typed by the core element T and the REST model type R. Subclasses must
 * pass the database first and the index handler fourth, which often differs from their own
 * parameter order. waitUtil is field-injected after construction, so it is null inside every
 * constructor.
 */
package com.elbedor.mesh.search.index;

import com.elbedor.mesh.core.action.DAOActions;
import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.data.search.IndexHandler;
import com.elbedor.mesh.core.rest.common.RestModel;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.util.SearchWaitUtil;

import javax.inject.Inject;

public abstract class AbstractSearchHandler<T extends HibCoreElement, R extends RestModel> {

	protected final Database db;
	protected final SearchProvider searchProvider;
	protected final MeshOptions options;
	protected final IndexHandler<T> indexHandler;
	protected final DAOActions actions;
	@Inject
	protected SearchWaitUtil waitUtil;

	protected AbstractSearchHandler(Database db, SearchProvider searchProvider, MeshOptions options, IndexHandler<T> indexHandler, DAOActions actions) {
		this.db = db;
		this.searchProvider = searchProvider;
		this.options = options;
		this.indexHandler = indexHandler;
		this.actions = actions;
	}
}
