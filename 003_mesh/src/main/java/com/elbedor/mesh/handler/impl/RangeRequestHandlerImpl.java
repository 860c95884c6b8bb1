/*
 * Singleton implementation of RangeRequestHandler that keeps a reactive Vert.x instance behind
 * Lazy, so the instance is obtained only on the first get().
 */
package com.elbedor.mesh.handler.impl;

import com.elbedor.mesh.handler.RangeRequestHandler;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RangeRequestHandlerImpl implements RangeRequestHandler {

	protected final Lazy<io.vertx.reactivex.core.Vertx> rxVertx;

	@Inject
	public RangeRequestHandlerImpl(Lazy<io.vertx.reactivex.core.Vertx> rxVertx) {
		this.rxVertx = rxVertx;
	}
}
