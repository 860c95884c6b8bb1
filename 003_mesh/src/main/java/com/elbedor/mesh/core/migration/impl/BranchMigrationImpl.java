/*
 * Singleton that implements BranchMigration with the database, the binary upload handler, metrics
 * and an event batch provider. Unlike the node and micronode migrations, it takes no WriteLock.
 */
package com.elbedor.mesh.core.migration.impl;

import com.elbedor.mesh.core.endpoint.node.BinaryUploadHandlerImpl;
import com.elbedor.mesh.core.migration.BranchMigration;
import com.elbedor.mesh.event.EventQueueBatch;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.metric.MetricsServiceImpl;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class BranchMigrationImpl implements BranchMigration {

	protected final Database db;
	protected final BinaryUploadHandlerImpl binaryUploadHandler;
	protected final MetricsServiceImpl metrics;
	/**
	 * A Provider rather than an EventQueueBatch, so a batch is obtained by calling get() when
	 * needed instead of one being fixed at construction.
	 */
	protected final Provider<EventQueueBatch> batchProvider;

	@Inject
	public BranchMigrationImpl(Database db, BinaryUploadHandlerImpl binaryUploadHandler, MetricsServiceImpl metrics, Provider<EventQueueBatch> batchProvider) {
		this.db = db;
		this.binaryUploadHandler = binaryUploadHandler;
		this.metrics = metrics;
		this.batchProvider = batchProvider;
	}
}
