/*
 * An endpoint built on the project endpoint base class: the auth chain and bootstrap initializer
 * go to the superclass, and the branch CRUD handler is stored locally.
 */
package com.elbedor.mesh.core.endpoint.branch;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.router.route.AbstractProjectEndpoint;

import javax.inject.Inject;

public class BranchEndpoint extends AbstractProjectEndpoint {

	protected final BranchCrudHandler crudHandler;

	@Inject
	public BranchEndpoint(MeshAuthChainImpl chain, BootstrapInitializer boot, BranchCrudHandler crudHandler) {
		super(chain, boot);
		this.crudHandler = crudHandler;
	}
}
