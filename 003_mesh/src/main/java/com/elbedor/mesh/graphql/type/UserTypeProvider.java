/*
 * Singleton that holds the options and the interface type provider behind Lazy. That provider
 * takes this class directly, so Lazy lets Dagger build both.
 */
package com.elbedor.mesh.graphql.type;

import com.elbedor.mesh.etc.config.MeshOptions;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserTypeProvider {

	protected final MeshOptions options;
	protected final Lazy<InterfaceTypeProvider> interfaceTypeProvider;

	@Inject
	public UserTypeProvider(MeshOptions options, Lazy<InterfaceTypeProvider> interfaceTypeProvider) {
		this.options = options;
		this.interfaceTypeProvider = interfaceTypeProvider;
	}
}
