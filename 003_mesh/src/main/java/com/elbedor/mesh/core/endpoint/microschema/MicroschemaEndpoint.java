/*
 * An internal endpoint for microschemas that passes the auth chain to its base class and keeps the
 * microschema CRUD handler.
 */
package com.elbedor.mesh.core.endpoint.microschema;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint;

import javax.inject.Inject;

public class MicroschemaEndpoint extends AbstractInternalEndpoint {

	protected final MicroschemaCrudHandler crudHandler;

	@Inject
	public MicroschemaEndpoint(MeshAuthChainImpl chain, MicroschemaCrudHandler crudHandler) {
		super(chain);
		this.crudHandler = crudHandler;
	}
}
