/*
 * Singleton that holds Vertx behind dagger.Lazy, so the Vertx instance is not resolved until the
 * first get call.
 */
package com.elbedor.mesh.search.verticle.eventhandler;

import dagger.Lazy;
import io.vertx.core.Vertx;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ClearEventHandler {

	protected final Lazy<Vertx> vertx;

	@Inject
	public ClearEventHandler(Lazy<Vertx> vertx) {
		this.vertx = vertx;
	}
}
