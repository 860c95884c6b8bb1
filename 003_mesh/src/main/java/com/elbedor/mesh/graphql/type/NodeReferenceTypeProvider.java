/*
 * Singleton that depends only on the options and on no other type provider.
 */
package com.elbedor.mesh.graphql.type;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NodeReferenceTypeProvider {

	protected final MeshOptions options;

	@Inject
	public NodeReferenceTypeProvider(MeshOptions options) {
		this.options = options;
	}
}
