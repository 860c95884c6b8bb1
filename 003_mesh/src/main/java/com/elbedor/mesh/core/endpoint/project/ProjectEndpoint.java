/*
 * An internal endpoint for projects that gives the auth chain to its base class and keeps the
 * project CRUD handler.
 */
package com.elbedor.mesh.core.endpoint.project;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint;

import javax.inject.Inject;

public class ProjectEndpoint extends AbstractInternalEndpoint {

	protected final ProjectCrudHandler crudHandler;

	@Inject
	public ProjectEndpoint(MeshAuthChainImpl chain, ProjectCrudHandler crudHandler) {
		super(chain);
		this.crudHandler = crudHandler;
	}
}
