/*
 * Singleton holding the SearchProvider and the options; it takes neither MeshHelper nor
 * MeshEntities. SyncEventHandler is the other handler here that holds SearchProvider.
 */
package com.elbedor.mesh.search.verticle.eventhandler;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.search.SearchProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RoleDeletedEventHandler {

	protected final SearchProvider searchProvider;
	protected final MeshOptions options;

	@Inject
	public RoleDeletedEventHandler(SearchProvider searchProvider, MeshOptions options) {
		this.searchProvider = searchProvider;
		this.options = options;
	}
}
