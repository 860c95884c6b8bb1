/*
 * Singleton that holds one database handle behind Lazy. The database is created on the first get()
 * and reused after that.
 */
package com.elbedor.mesh.graphdb.index;

import com.elbedor.mesh.graphdb.OrientDBDatabase;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OrientDBTypeHandler {

	protected final Lazy<OrientDBDatabase> db;

	@Inject
	public OrientDBTypeHandler(Lazy<OrientDBDatabase> db) {
		this.db = db;
	}
}
