/*
 * Singleton that pairs the database with the list of high-level changes; the constructor only
 * stores both references.
 */
package com.elbedor.mesh.changelog.highlevel;

import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HighLevelChangelogSystemImpl implements HighLevelChangelogSystem {

	protected final Database db;
	protected final HighLevelChangesList highLevelChangesList;

	@Inject
	public HighLevelChangelogSystemImpl(Database db, HighLevelChangesList highLevelChangesList) {
		this.db = db;
		this.highLevelChangesList = highLevelChangesList;
	}
}
