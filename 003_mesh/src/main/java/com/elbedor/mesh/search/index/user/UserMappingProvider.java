/*
 * Singleton that holds the injected MeshOptions in a protected final field and nothing else.
 */
package com.elbedor.mesh.search.index.user;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserMappingProvider {

	protected final MeshOptions options;

	@Inject
	public UserMappingProvider(MeshOptions options) {
		this.options = options;
	}
}
