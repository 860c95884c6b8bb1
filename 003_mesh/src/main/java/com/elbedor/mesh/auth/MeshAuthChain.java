package com.elbedor.mesh.auth;

import io.vertx.ext.web.Route;

/**
 * Contract for protecting a route; callers pass each route that needs authentication.
 */
public interface MeshAuthChain {

	/**
	 * Register the route with the auth handlers and secure it.
	 * 
	 * @param route
	 */
	void secure(Route route);

}
