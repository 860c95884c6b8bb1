/*
 * An endpoint on the project endpoint base class, which takes the auth chain and bootstrap
 * initializer, that keeps the nav-root handler in a final field.
 */
package com.elbedor.mesh.core.endpoint.navroot;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.router.route.AbstractProjectEndpoint;

import javax.inject.Inject;

public class NavRootEndpoint extends AbstractProjectEndpoint {

	protected final NavRootHandler handler;

	@Inject
	public NavRootEndpoint(MeshAuthChainImpl chain, BootstrapInitializer boot, NavRootHandler handler) {
		super(chain, boot);
		this.handler = handler;
	}
}
