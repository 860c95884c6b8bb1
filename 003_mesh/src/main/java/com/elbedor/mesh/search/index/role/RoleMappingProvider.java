/*
 * Singleton holding only the mesh options from its constructor; RoleIndexHandlerImpl receives it
 * as a field.
 */
package com.elbedor.mesh.search.index.role;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RoleMappingProvider {

	protected final MeshOptions options;

	@Inject
	public RoleMappingProvider(MeshOptions options) {
		this.options = options;
	}
}
