/*
 * The project-level counterpart of the microschema endpoint. It extends the project endpoint base
 * class, which also receives the bootstrap initializer, and reuses the same CRUD handler type.
 */
package com.elbedor.mesh.core.endpoint.microschema;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.router.route.AbstractProjectEndpoint;

import javax.inject.Inject;

public class ProjectMicroschemaEndpoint extends AbstractProjectEndpoint {

	protected final MicroschemaCrudHandler crudHandler;

	@Inject
	public ProjectMicroschemaEndpoint(MeshAuthChainImpl chain, BootstrapInitializer boot, MicroschemaCrudHandler crudHandler) {
		super(chain, boot);
		this.crudHandler = crudHandler;
	}
}
