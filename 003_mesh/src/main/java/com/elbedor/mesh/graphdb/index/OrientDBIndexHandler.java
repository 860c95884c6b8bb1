/*
 * Singleton that holds the graph database handle and the persistence class map. The database is
 * wrapped in Dagger's Lazy, so it is built only on the first get() and reused after that.
 */
package com.elbedor.mesh.graphdb.index;

import com.elbedor.mesh.core.data.PersistenceClassMapImpl;
import com.elbedor.mesh.graphdb.OrientDBDatabase;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OrientDBIndexHandler {

	protected final Lazy<OrientDBDatabase> db;
	protected final PersistenceClassMapImpl persistenceClassMap;

	@Inject
	public OrientDBIndexHandler(Lazy<OrientDBDatabase> db, PersistenceClassMapImpl persistenceClassMap) {
		this.db = db;
		this.persistenceClassMap = persistenceClassMap;
	}
}
