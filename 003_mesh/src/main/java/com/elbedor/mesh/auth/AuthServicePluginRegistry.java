/*
 * Stateless injectable singleton; its empty constructor lets Dagger build the single instance.
 */
package com.elbedor.mesh.auth;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AuthServicePluginRegistry {

	@Inject
	public AuthServicePluginRegistry() {
	}
}
