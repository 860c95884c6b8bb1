/*
 * Singleton changelog system that holds the database and options it is given; it has no methods
 * beyond its constructor.
 */
package com.elbedor.mesh.changelog;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChangelogSystemImpl implements ChangelogSystem {

	protected final Database db;
	protected final MeshOptions options;

	@Inject
	public ChangelogSystemImpl(Database db, MeshOptions options) {
		this.db = db;
		this.options = options;
	}
}
