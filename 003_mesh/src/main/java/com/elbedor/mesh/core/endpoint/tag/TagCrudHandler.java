/*
 * Unscoped handler for tag CRUD requests, holding Mesh options, handler utilities, write lock, tag
 * DAO actions, the concrete tag family DAO actions and the page transformer. It takes no database
 * handle directly. The tag family endpoint holds it next to the tag family CRUD handler.
 */
package com.elbedor.mesh.core.endpoint.tag;

import com.elbedor.mesh.core.action.TagDAOActions;
import com.elbedor.mesh.core.actions.impl.TagFamilyDAOActionsImpl;
import com.elbedor.mesh.core.data.page.PageTransformer;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;

public class TagCrudHandler {

	protected final MeshOptions options;
	protected final HandlerUtilities utils;
	protected final WriteLock writeLock;
	protected final TagDAOActions tagActions;
	protected final TagFamilyDAOActionsImpl tagFamilyActions;
	protected final PageTransformer pageTransformer;

	@Inject
	public TagCrudHandler(MeshOptions options, HandlerUtilities utils, WriteLock writeLock, TagDAOActions tagActions, TagFamilyDAOActionsImpl tagFamilyActions, PageTransformer pageTransformer) {
		this.options = options;
		this.utils = utils;
		this.writeLock = writeLock;
		this.tagActions = tagActions;
		this.tagFamilyActions = tagFamilyActions;
		this.pageTransformer = pageTransformer;
	}
}
