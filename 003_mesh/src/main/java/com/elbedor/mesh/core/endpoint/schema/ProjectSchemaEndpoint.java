/*
 * The project-level schema endpoint, built on the project endpoint base class with the auth chain
 * and bootstrap initializer. It holds the schema CRUD handler type that the global schema endpoint
 * also uses.
 */
package com.elbedor.mesh.core.endpoint.schema;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.router.route.AbstractProjectEndpoint;

import javax.inject.Inject;

public class ProjectSchemaEndpoint extends AbstractProjectEndpoint {

	protected final SchemaCrudHandler crudHandler;

	@Inject
	public ProjectSchemaEndpoint(MeshAuthChainImpl chain, BootstrapInitializer boot, SchemaCrudHandler crudHandler) {
		super(chain, boot);
		this.crudHandler = crudHandler;
	}
}
