/*
 * Holds what the monitoring routes use: a lazily obtained Vert.x, the bootstrap initializer, the
 * admin and monitoring CRUD handlers, and the options. The class has no scope annotation, so
 * Dagger builds a new instance for each injection point, such as the one MonitoringServerVerticle
 * receives.
 */
package com.elbedor.mesh.monitor;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.AdminHandler;
import com.elbedor.mesh.core.endpoint.handler.MonitoringCrudHandler;
import com.elbedor.mesh.etc.config.MeshOptions;

import dagger.Lazy;
import io.vertx.core.Vertx;

import javax.inject.Inject;

public class MonitoringRoutes {

	protected final Lazy<Vertx> vertx;
	protected final BootstrapInitializer boot;
	protected final AdminHandler adminHandler;
	protected final MeshOptions options;
	protected final MonitoringCrudHandler monitoringCrudHandler;

	@Inject
	public MonitoringRoutes(Lazy<Vertx> vertx, BootstrapInitializer boot, AdminHandler adminHandler, MeshOptions options, MonitoringCrudHandler monitoringCrudHandler) {
		this.vertx = vertx;
		this.boot = boot;
		this.adminHandler = adminHandler;
		this.options = options;
		this.monitoringCrudHandler = monitoringCrudHandler;
	}
}
