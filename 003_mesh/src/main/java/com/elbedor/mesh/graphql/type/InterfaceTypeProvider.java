/*
 * Singleton that holds the options and the user type provider directly. The user provider reaches
 * this class only through Lazy, which lets Dagger build the pair.
 */
package com.elbedor.mesh.graphql.type;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class InterfaceTypeProvider {

	protected final MeshOptions options;
	protected final UserTypeProvider userTypeProvider;

	@Inject
	public InterfaceTypeProvider(MeshOptions options, UserTypeProvider userTypeProvider) {
		this.options = options;
		this.userTypeProvider = userTypeProvider;
	}
}
