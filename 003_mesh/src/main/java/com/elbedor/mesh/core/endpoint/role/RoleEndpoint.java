/*
 * An internal endpoint for roles that passes the auth chain to its base class and keeps the
 * concrete role CRUD handler.
 */
package com.elbedor.mesh.core.endpoint.role;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint;

import javax.inject.Inject;

public class RoleEndpoint extends AbstractInternalEndpoint {

	protected final RoleCrudHandlerImpl crudHandler;

	@Inject
	public RoleEndpoint(MeshAuthChainImpl chain, RoleCrudHandlerImpl crudHandler) {
		super(chain);
		this.crudHandler = crudHandler;
	}
}
