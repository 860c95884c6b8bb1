/*
 * An internal endpoint for users that passes the auth chain to its base class and keeps two
 * singletons: the user CRUD handler and the user token authentication handler.
 */
package com.elbedor.mesh.core.endpoint.user;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint;

import javax.inject.Inject;

public class UserEndpoint extends AbstractInternalEndpoint {

	protected final UserCrudHandler userCrudHandler;
	protected final UserTokenAuthHandler userTokenHandler;

	@Inject
	public UserEndpoint(MeshAuthChainImpl chain, UserCrudHandler userCrudHandler, UserTokenAuthHandler userTokenHandler) {
		super(chain);
		this.userCrudHandler = userCrudHandler;
		this.userTokenHandler = userTokenHandler;
	}
}
