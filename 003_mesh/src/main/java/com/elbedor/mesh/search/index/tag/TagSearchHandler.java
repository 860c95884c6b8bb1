/*
 * Search handler for HibTag entries with TagResponse results; all of its behaviour comes from
 * AbstractSearchHandler, given tag-specific dependencies.
 */
package com.elbedor.mesh.search.index.tag;

import com.elbedor.mesh.core.action.TagDAOActions;
import com.elbedor.mesh.core.data.tag.HibTag;
import com.elbedor.mesh.core.rest.tag.TagResponse;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.AbstractSearchHandler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TagSearchHandler extends AbstractSearchHandler<HibTag, TagResponse> {

	@Inject
	public TagSearchHandler(Database db, SearchProvider searchProvider, TagIndexHandlerImpl indexHandler, MeshOptions options, TagDAOActions actions) {
		// The superclass takes options before the index handler, the reverse of this constructor's
		// parameter order.
		super(db, searchProvider, options, indexHandler, actions);
	}

}
