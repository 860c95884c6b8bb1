/*
 * Singleton bundle of helpers shared by request handlers: the database, options, providers for
 * event batches and bulk action contexts, the write lock and a page transformer. Handlers inject
 * this one object instead of each collaborator. The two Provider fields let them request a batch
 * or bulk context per call through get() rather than share one.
 */
package com.elbedor.mesh.core.verticle.handler;

import com.elbedor.mesh.context.BulkActionContext;
import com.elbedor.mesh.core.data.page.PageTransformer;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.event.EventQueueBatch;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class HandlerUtilities {

	protected final Database db;
	protected final MeshOptions options;
	protected final Provider<EventQueueBatch> batchProvider;
	protected final Provider<BulkActionContext> bulkProvider;
	protected final WriteLock writeLock;
	protected final PageTransformer pageTransformer;

	@Inject
	public HandlerUtilities(Database db, MeshOptions options, Provider<EventQueueBatch> batchProvider, Provider<BulkActionContext> bulkProvider, WriteLock writeLock, PageTransformer pageTransformer) {
		this.db = db;
		this.options = options;
		this.batchProvider = batchProvider;
		this.bulkProvider = bulkProvider;
		this.writeLock = writeLock;
		this.pageTransformer = pageTransformer;
	}
}
