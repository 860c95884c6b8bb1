/*
 * A singleton handler that keeps the JWT authentication provider and the database, both supplied
 * by constructor injection into final fields.
 */
package com.elbedor.mesh.core.endpoint.user;

import com.elbedor.mesh.auth.provider.MeshJWTAuthProvider;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserTokenAuthHandler {

	protected final MeshJWTAuthProvider authProvider;
	protected final Database db;

	@Inject
	public UserTokenAuthHandler(MeshJWTAuthProvider authProvider, Database db) {
		this.authProvider = authProvider;
		this.db = db;
	}
}
