/*
 * Same shape as WebRootEndpoint but bound to WebRootFieldHandler: the auth chain and bootstrap
 * initializer go to AbstractProjectEndpoint, and then the handler is stored.
 */
package com.elbedor.mesh.core.endpoint.webrootfield;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.router.route.AbstractProjectEndpoint;

import javax.inject.Inject;

public class WebRootFieldEndpoint extends AbstractProjectEndpoint {

	protected final WebRootFieldHandler handler;

	@Inject
	public WebRootFieldEndpoint(MeshAuthChainImpl chain, BootstrapInitializer boot, WebRootFieldHandler handler) {
		super(chain, boot);
		this.handler = handler;
	}
}
