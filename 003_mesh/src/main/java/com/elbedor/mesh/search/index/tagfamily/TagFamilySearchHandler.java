/*
 * Singleton search handler whose behavior is inherited from AbstractSearchHandler, wired to the
 * concrete tag family index handler rather than its interface, and to the tag family DAO actions.
 */
package com.elbedor.mesh.search.index.tagfamily;

import com.elbedor.mesh.core.actions.impl.TagFamilyDAOActionsImpl;
import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.rest.common.RestModel;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.AbstractSearchHandler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TagFamilySearchHandler extends AbstractSearchHandler<HibCoreElement, RestModel> {

	@Inject
	public TagFamilySearchHandler(Database db, SearchProvider searchProvider, TagFamilyIndexHandlerImpl indexHandler, MeshOptions options, TagFamilyDAOActionsImpl actions) {
		// The superclass expects options before the index handler, the reverse of this
		// constructor's parameter order, so the two are swapped here.
		super(db, searchProvider, options, indexHandler, actions);
	}
}
