/*
 * Singleton holding only the mesh options from its constructor; GroupIndexHandlerImpl receives it
 * by field injection.
 */
package com.elbedor.mesh.search.index.group;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GroupMappingProvider {

	protected final MeshOptions options;

	@Inject
	public GroupMappingProvider(MeshOptions options) {
		this.options = options;
	}
}
