/*
 * Unscoped internal endpoint that passes the auth chain to its base class and keeps a monitoring
 * CRUD handler.
 */
package com.elbedor.mesh.core.endpoint.admin;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.core.endpoint.handler.MonitoringCrudHandler;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint;

import javax.inject.Inject;

public class HealthEndpoint extends AbstractInternalEndpoint {

	protected final MonitoringCrudHandler monitoringCrudHandler;

	@Inject
	public HealthEndpoint(MeshAuthChainImpl chain, MonitoringCrudHandler monitoringCrudHandler) {
		super(chain);
		this.monitoringCrudHandler = monitoringCrudHandler;
	}
}
