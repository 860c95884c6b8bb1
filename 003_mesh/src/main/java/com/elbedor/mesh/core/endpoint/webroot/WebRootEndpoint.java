/*
 * Project-level endpoint: the constructor gives the auth chain and bootstrap initializer to
 * AbstractProjectEndpoint before storing the injected WebRootHandler. The endpoint itself is
 * unscoped, while its handler is a singleton.
 */
package com.elbedor.mesh.core.endpoint.webroot;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.router.route.AbstractProjectEndpoint;

import javax.inject.Inject;

public class WebRootEndpoint extends AbstractProjectEndpoint {

	protected final WebRootHandler handler;

	@Inject
	public WebRootEndpoint(MeshAuthChainImpl chain, BootstrapInitializer boot, WebRootHandler handler) {
		super(chain, boot);
		this.handler = handler;
	}
}
