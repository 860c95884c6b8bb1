/*
 * Singleton change that holds only the database it is constructed with.
 */
package com.elbedor.mesh.changelog.highlevel.change;

import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RestructureWebrootIndex {

	protected final Database db;

	@Inject
	public RestructureWebrootIndex(Database db) {
		this.db = db;
	}
}
