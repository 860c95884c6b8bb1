/*
 * Singleton that keeps the injected MeshOptions in a protected final field and takes nothing else.
 */
package com.elbedor.mesh.search.index.tag;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TagMappingProvider {

	protected final MeshOptions options;

	@Inject
	public TagMappingProvider(MeshOptions options) {
		this.options = options;
	}
}
