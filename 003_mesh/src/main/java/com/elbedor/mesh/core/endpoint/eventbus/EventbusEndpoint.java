/*
 * An internal endpoint that hands the auth chain to its base class and keeps the core,
 * non-reactive Vert.x instance injected alongside it.
 */
package com.elbedor.mesh.core.endpoint.eventbus;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint;

import io.vertx.core.Vertx;

import javax.inject.Inject;

public class EventbusEndpoint extends AbstractInternalEndpoint {

	protected final Vertx vertx;

	@Inject
	public EventbusEndpoint(Vertx vertx, MeshAuthChainImpl chain) {
		super(chain);
		this.vertx = vertx;
	}
}
