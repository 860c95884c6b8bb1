/*
 * Unscoped internal endpoint that passes the auth chain up and keeps the singleton AdminHandler,
 * which AdminEndpoint also holds.
 */
package com.elbedor.mesh.core.endpoint.admin;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint;

import javax.inject.Inject;

public class RestInfoEndpoint extends AbstractInternalEndpoint {

	protected final AdminHandler adminHandler;

	@Inject
	public RestInfoEndpoint(MeshAuthChainImpl chain, AdminHandler adminHandler) {
		super(chain);
		this.adminHandler = adminHandler;
	}
}
