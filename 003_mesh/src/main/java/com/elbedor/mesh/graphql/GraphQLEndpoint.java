/*
 * Project-scoped endpoint that passes the auth chain and bootstrap initializer to its base class
 * and keeps the singleton GraphQL handler in a field of its own.
 */
package com.elbedor.mesh.graphql;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.router.route.AbstractProjectEndpoint;

import javax.inject.Inject;

public class GraphQLEndpoint extends AbstractProjectEndpoint {

	protected final GraphQLHandler handler;

	@Inject
	public GraphQLEndpoint(MeshAuthChainImpl chain, BootstrapInitializer boot, GraphQLHandler handler) {
		// The base-class call must come first in the constructor, so the handler field is assigned
		// only after the base class has been set up.
		super(chain, boot);
		this.handler = handler;
	}
}
