/*
 * Scoped debug-info provider holding the consistency check handler and the database.
 */
package com.elbedor.mesh.core.endpoint.admin.debuginfo.providers;

import com.elbedor.mesh.core.endpoint.admin.consistency.ConsistencyCheckHandler;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoProvider;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConsistencyCheckProvider implements DebugInfoProvider {

	/**
	 * This is the same singleton ConsistencyCheckHandler that AdminHandler and AdminEndpoint hold.
	 */
	protected final ConsistencyCheckHandler consistencyCheckHandler;
	protected final Database db;

	@Inject
	public ConsistencyCheckProvider(ConsistencyCheckHandler consistencyCheckHandler, Database db) {
		this.consistencyCheckHandler = consistencyCheckHandler;
		this.db = db;
	}
}
