/*
 * Unscoped holder of the database, options and bootstrap initializer, injected into most event
 * handlers, MeshEntities and the index handlers; built from its constructor, each injection point
 * may get its own instance.
 */
package com.elbedor.mesh.search.verticle.eventhandler;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;

public class MeshHelper {

	protected final Database db;
	protected final MeshOptions options;
	protected final BootstrapInitializer boot;

	@Inject
	public MeshHelper(Database db, MeshOptions options, BootstrapInitializer boot) {
		this.db = db;
		this.options = options;
		this.boot = boot;
	}
}
