/*
 * Unscoped with an @Inject constructor, so each request for this class builds a new batch holding
 * a Lazy Vertx.
 */
package com.elbedor.mesh.event.impl;

import com.elbedor.mesh.event.EventQueueBatch;

import dagger.Lazy;
import io.vertx.core.Vertx;

import javax.inject.Inject;

public class EventQueueBatchImpl implements EventQueueBatch {

	protected final Lazy<Vertx> vertx;

	@Inject
	public EventQueueBatchImpl(Lazy<Vertx> vertx) {
		this.vertx = vertx;
	}
}
