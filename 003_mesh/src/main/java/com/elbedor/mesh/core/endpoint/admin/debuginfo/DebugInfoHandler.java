/*
 * Scoped handler holding the database and the set of DebugInfoProvider objects that the injector
 * supplies.
 */
package com.elbedor.mesh.core.endpoint.admin.debuginfo;

import com.elbedor.mesh.graphdb.spi.Database;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DebugInfoHandler {

	protected final Set<DebugInfoProvider> providers;
	protected final Database db;

	@Inject
	public DebugInfoHandler(Set<DebugInfoProvider> providers, Database db) {
		this.providers = providers;
		this.db = db;
	}
}
