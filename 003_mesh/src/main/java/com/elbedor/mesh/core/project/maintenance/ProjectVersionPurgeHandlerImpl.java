/*
 * Singleton that implements ProjectVersionPurgeHandler from the database, options and a
 * BulkActionContext provider. The provider lets each get() request a context from the graph
 * instead of holding one from construction.
 */
package com.elbedor.mesh.core.project.maintenance;

import com.elbedor.mesh.context.BulkActionContext;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class ProjectVersionPurgeHandlerImpl implements ProjectVersionPurgeHandler {

	protected final Database db;
	protected final Provider<BulkActionContext> bulkProvider;
	protected final MeshOptions options;

	@Inject
	public ProjectVersionPurgeHandlerImpl(Database db, Provider<BulkActionContext> bulkProvider, MeshOptions options) {
		this.db = db;
		this.bulkProvider = bulkProvider;
		this.options = options;
	}
}
