/*
 * Singleton that keeps only a Lazy Rx Vert.x, so the wrapper is built on the first get().
 */
package com.elbedor.mesh.event;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MeshEventSender {

	protected final Lazy<io.vertx.reactivex.core.Vertx> rxVertx;

	@Inject
	public MeshEventSender(Lazy<io.vertx.reactivex.core.Vertx> rxVertx) {
		this.rxVertx = rxVertx;
	}
}
