/*
 * Singleton keeping the mesh options, which it takes through its constructor, unlike the group,
 * role, project and microschema transformers.
 */
package com.elbedor.mesh.search.index.node;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NodeContainerTransformer {

	protected final MeshOptions options;

	@Inject
	public NodeContainerTransformer(MeshOptions options) {
		this.options = options;
	}
}
