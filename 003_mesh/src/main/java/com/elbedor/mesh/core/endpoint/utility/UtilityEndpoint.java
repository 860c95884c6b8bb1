/*
 * Endpoint built on AbstractInternalEndpoint: the constructor hands the auth chain to the
 * superclass first, as Java requires, and then keeps the injected UtilityHandler.
 */
package com.elbedor.mesh.core.endpoint.utility;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint;

import javax.inject.Inject;

public class UtilityEndpoint extends AbstractInternalEndpoint {

	protected final UtilityHandler utilityHandler;

	@Inject
	public UtilityEndpoint(MeshAuthChainImpl chain, UtilityHandler utilityHandler) {
		super(chain);
		this.utilityHandler = utilityHandler;
	}
}
