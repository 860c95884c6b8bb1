/*
 * Singleton that holds the options and the interface type provider. It shares the one interface
 * provider instance that the node provider also reaches.
 */
package com.elbedor.mesh.graphql.type;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TagTypeProvider {

	protected final MeshOptions options;
	protected final InterfaceTypeProvider interfaceTypeProvider;

	@Inject
	public TagTypeProvider(MeshOptions options, InterfaceTypeProvider interfaceTypeProvider) {
		this.options = options;
		this.interfaceTypeProvider = interfaceTypeProvider;
	}
}
