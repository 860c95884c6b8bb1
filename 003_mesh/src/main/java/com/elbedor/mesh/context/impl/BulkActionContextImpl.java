/*
 * Unscoped bulk action context that pairs an event batch with the database; each injection builds
 * a new context around the batch it receives.
 */
package com.elbedor.mesh.context.impl;

import com.elbedor.mesh.context.BulkActionContext;
import com.elbedor.mesh.event.EventQueueBatch;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;

public class BulkActionContextImpl implements BulkActionContext {

	protected final EventQueueBatch batch;
	protected final Database db;

	@Inject
	public BulkActionContextImpl(EventQueueBatch batch, Database db) {
		this.batch = batch;
		this.db = db;
	}
}
