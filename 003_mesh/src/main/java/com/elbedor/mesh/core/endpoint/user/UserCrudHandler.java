/*
 * A singleton handler for user CRUD requests, holding the database, bootstrap initializer, handler
 * utilities, JWT authentication provider, write lock and concrete user DAO actions. It is the only
 * CRUD handler here that takes the JWT provider, which the authentication REST handler and the
 * user token handler also receive.
 */
package com.elbedor.mesh.core.endpoint.user;

import com.elbedor.mesh.auth.provider.MeshJWTAuthProvider;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.actions.impl.UserDAOActionsImpl;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserCrudHandler {

	protected final Database db;
	protected final BootstrapInitializer boot;
	protected final HandlerUtilities utils;
	protected final MeshJWTAuthProvider authProvider;
	protected final WriteLock writeLock;
	protected final UserDAOActionsImpl userActions;

	@Inject
	public UserCrudHandler(Database db, BootstrapInitializer boot, HandlerUtilities utils, MeshJWTAuthProvider authProvider, WriteLock writeLock, UserDAOActionsImpl userActions) {
		this.db = db;
		this.boot = boot;
		this.utils = utils;
		this.authProvider = authProvider;
		this.writeLock = writeLock;
		this.userActions = userActions;
	}
}
