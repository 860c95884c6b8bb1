/*
 * Unscoped handler for group CRUD requests, built from the database, handler utilities, write
 * lock, group DAO actions and page transformer, each kept in a final field. Unlike the branch
 * handler, it takes no bootstrap initializer.
 */
package com.elbedor.mesh.core.endpoint.group;

import com.elbedor.mesh.core.action.GroupDAOActions;
import com.elbedor.mesh.core.data.page.PageTransformer;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;

public class GroupCrudHandler {

	protected final Database db;
	protected final HandlerUtilities utils;
	protected final WriteLock writeLock;
	protected final GroupDAOActions groupActions;
	protected final PageTransformer pageTransformer;

	@Inject
	public GroupCrudHandler(Database db, HandlerUtilities utils, WriteLock writeLock, GroupDAOActions groupActions, PageTransformer pageTransformer) {
		this.db = db;
		this.utils = utils;
		this.writeLock = writeLock;
		this.groupActions = groupActions;
		this.pageTransformer = pageTransformer;
	}
}
