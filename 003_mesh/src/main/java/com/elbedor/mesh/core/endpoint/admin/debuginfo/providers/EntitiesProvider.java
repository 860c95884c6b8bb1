/*
 * A debug-info provider created once per injector component, receiving the bootstrap initializer
 * and the database handle through its constructor and keeping both in final fields.
 */
package com.elbedor.mesh.core.endpoint.admin.debuginfo.providers;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoProvider;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EntitiesProvider implements DebugInfoProvider {

	protected final BootstrapInitializer boot;
	protected final Database db;

	@Inject
	public EntitiesProvider(BootstrapInitializer boot, Database db) {
		this.boot = boot;
		this.db = db;
	}
}
