/*
 * A singleton handler for tag family CRUD requests, built from the database, handler utilities,
 * write lock and concrete tag family DAO actions. The same DAO actions type is also injected into
 * the tag CRUD handler.
 */
package com.elbedor.mesh.core.endpoint.tagfamily;

import com.elbedor.mesh.core.actions.impl.TagFamilyDAOActionsImpl;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TagFamilyCrudHandler {

	protected final Database db;
	protected final HandlerUtilities utils;
	protected final WriteLock writeLock;
	protected final TagFamilyDAOActionsImpl tagFamilyActions;

	@Inject
	public TagFamilyCrudHandler(Database db, HandlerUtilities utils, WriteLock writeLock, TagFamilyDAOActionsImpl tagFamilyActions) {
		this.db = db;
		this.utils = utils;
		this.writeLock = writeLock;
		this.tagFamilyActions = tagFamilyActions;
	}
}
