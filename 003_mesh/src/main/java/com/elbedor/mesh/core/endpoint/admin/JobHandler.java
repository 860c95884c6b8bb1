/*
 * Scoped job handler holding the database, the bootstrap initializer, handler utilities, a write
 * lock, the job action object and the page transformer. All of them are injected eagerly.
 */
package com.elbedor.mesh.core.endpoint.admin;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.actions.impl.JobDAOActionsImpl;
import com.elbedor.mesh.core.data.page.PageTransformer;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLockImpl;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class JobHandler {

	protected final Database db;
	protected final BootstrapInitializer boot;
	protected final HandlerUtilities utils;
	/**
	 * This field takes the WriteLockImpl class, while AdminHandler asks for the WriteLock type.
	 */
	protected final WriteLockImpl writeLock;
	protected final JobDAOActionsImpl jobActions;
	/**
	 * This is the singleton PageTransformer, whose map holds the DaoTransformable wrappers keyed
	 * by ElementType.
	 */
	protected final PageTransformer pageTransformer;

	@Inject
	public JobHandler(Database db, BootstrapInitializer boot, HandlerUtilities utils, WriteLockImpl writeLock, JobDAOActionsImpl jobActions, PageTransformer pageTransformer) {
		this.db = db;
		this.boot = boot;
		this.utils = utils;
		this.writeLock = writeLock;
		this.jobActions = jobActions;
		this.pageTransformer = pageTransformer;
	}
}
