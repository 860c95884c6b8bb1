/*
 * Singleton holding only the mesh options from its constructor; ProjectIndexHandlerImpl receives
 * it as a field.
 */
package com.elbedor.mesh.search.index.project;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProjectMappingProvider {

	protected final MeshOptions options;

	@Inject
	public ProjectMappingProvider(MeshOptions options) {
		this.options = options;
	}
}
