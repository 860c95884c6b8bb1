/*
 * Singleton that combines the options with the node, user and interface type providers. This class
 * and the node provider take the interface provider directly, while the user provider reaches it
 * through Lazy. All three end up with the same singleton instance.
 */
package com.elbedor.mesh.graphql.type;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProjectTypeProvider {

	protected final MeshOptions options;
	protected final NodeTypeProvider nodeTypeProvider;
	protected final UserTypeProvider userTypeProvider;
	protected final InterfaceTypeProvider interfaceTypeProvider;

	@Inject
	public ProjectTypeProvider(MeshOptions options, NodeTypeProvider nodeTypeProvider, UserTypeProvider userTypeProvider, InterfaceTypeProvider interfaceTypeProvider) {
		this.options = options;
		this.nodeTypeProvider = nodeTypeProvider;
		this.userTypeProvider = userTypeProvider;
		this.interfaceTypeProvider = interfaceTypeProvider;
	}
}
