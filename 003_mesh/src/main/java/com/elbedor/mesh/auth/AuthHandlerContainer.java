/*
 * Singleton holding Vert.x through dagger.Lazy, so Vert.x is not obtained until get is first
 * called.
 */
package com.elbedor.mesh.auth;

import dagger.Lazy;
import io.vertx.core.Vertx;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AuthHandlerContainer {

	protected final Lazy<Vertx> vertx;

	@Inject
	public AuthHandlerContainer(Lazy<Vertx> vertx) {
		this.vertx = vertx;
	}
}
