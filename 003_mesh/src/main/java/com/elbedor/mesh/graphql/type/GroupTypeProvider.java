/*
 * Singleton that pairs the options with the interface type provider. It reuses the single
 * interface provider instance that the injector creates once per component.
 */
package com.elbedor.mesh.graphql.type;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GroupTypeProvider {

	protected final MeshOptions options;
	protected final InterfaceTypeProvider interfaceTypeProvider;

	@Inject
	public GroupTypeProvider(MeshOptions options, InterfaceTypeProvider interfaceTypeProvider) {
		this.options = options;
		this.interfaceTypeProvider = interfaceTypeProvider;
	}
}
