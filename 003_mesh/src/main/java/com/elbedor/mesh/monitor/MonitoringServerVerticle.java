/*
 * Vert.x verticle that receives the options and its own monitoring routes object through
 * constructor injection.
 */
package com.elbedor.mesh.monitor;

import com.elbedor.mesh.etc.config.MeshOptions;

import io.vertx.core.AbstractVerticle;

import javax.inject.Inject;

public class MonitoringServerVerticle extends AbstractVerticle {

	protected final MeshOptions options;
	protected final MonitoringRoutes routes;

	@Inject
	public MonitoringServerVerticle(MeshOptions options, MonitoringRoutes routes) {
		this.options = options;
		this.routes = routes;
	}
}
