/*
 * An internal endpoint for schemas that holds the schema CRUD handler and the singleton schema
 * lock, after passing the auth chain to its base class.
 */
package com.elbedor.mesh.core.endpoint.schema;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint;

import javax.inject.Inject;

public class SchemaEndpoint extends AbstractInternalEndpoint {

	protected final SchemaCrudHandler crudHandler;
	protected final SchemaLock schemaLock;

	@Inject
	public SchemaEndpoint(MeshAuthChainImpl chain, SchemaCrudHandler crudHandler, SchemaLock schemaLock) {
		super(chain);
		this.crudHandler = crudHandler;
		this.schemaLock = schemaLock;
	}
}
