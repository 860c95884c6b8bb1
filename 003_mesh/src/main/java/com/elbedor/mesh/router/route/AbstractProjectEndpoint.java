/*
 * Adds the bootstrap initializer to the internal endpoint base; a subclass must pass it and the
 * auth chain up through this constructor.
 */
package com.elbedor.mesh.router.route;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;

public abstract class AbstractProjectEndpoint extends AbstractInternalEndpoint {

	protected final BootstrapInitializer boot;

	protected AbstractProjectEndpoint(MeshAuthChainImpl chain, BootstrapInitializer boot) {
		super(chain);
		this.boot = boot;
	}
}
