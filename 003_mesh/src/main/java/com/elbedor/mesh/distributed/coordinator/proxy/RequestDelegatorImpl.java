/*
 * Unscoped, so each injection point gets a new delegator, while the Coordinator it holds is a
 * singleton shared by all of them; Vert.x stays Lazy until the first get().
 */
package com.elbedor.mesh.distributed.coordinator.proxy;

import com.elbedor.mesh.distributed.coordinator.Coordinator;
import com.elbedor.mesh.etc.config.MeshOptions;

import dagger.Lazy;
import io.vertx.core.Vertx;

import javax.inject.Inject;

public class RequestDelegatorImpl {

	protected final Coordinator coordinator;
	protected final Lazy<Vertx> vertx;
	protected final MeshOptions options;

	@Inject
	public RequestDelegatorImpl(Coordinator coordinator, Lazy<Vertx> vertx, MeshOptions options) {
		this.coordinator = coordinator;
		this.vertx = vertx;
		this.options = options;
	}
}
