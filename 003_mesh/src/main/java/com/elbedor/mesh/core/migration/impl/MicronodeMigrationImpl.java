/*
 * Singleton that implements MicronodeMigration. It takes the same database, upload handler,
 * metrics and batch provider as the branch migration, plus the WriteLock, matching
 * NodeMigrationImpl field for field.
 */
package com.elbedor.mesh.core.migration.impl;

import com.elbedor.mesh.core.endpoint.node.BinaryUploadHandlerImpl;
import com.elbedor.mesh.core.migration.MicronodeMigration;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.event.EventQueueBatch;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.metric.MetricsServiceImpl;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class MicronodeMigrationImpl implements MicronodeMigration {

	protected final Database db;
	protected final BinaryUploadHandlerImpl binaryUploadHandler;
	protected final MetricsServiceImpl metrics;
	/**
	 * Each get() asks the graph for an EventQueueBatch; EventQueueBatchImpl is unscoped, so if it
	 * backs this binding, every call yields a fresh batch.
	 */
	protected final Provider<EventQueueBatch> batchProvider;
	protected final WriteLock writeLock;

	@Inject
	public MicronodeMigrationImpl(Database db, BinaryUploadHandlerImpl binaryUploadHandler, MetricsServiceImpl metrics, Provider<EventQueueBatch> batchProvider, WriteLock writeLock) {
		this.db = db;
		this.binaryUploadHandler = binaryUploadHandler;
		this.metrics = metrics;
		this.batchProvider = batchProvider;
		this.writeLock = writeLock;
	}
}
