/*
 * Singleton whose only state is the injected MeshOptions, kept in a protected final field for
 * subclasses and same-package code.
 */
package com.elbedor.mesh.search.index.tagfamily;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TagFamilyMappingProvider {

	protected final MeshOptions options;

	@Inject
	public TagFamilyMappingProvider(MeshOptions options) {
		this.options = options;
	}
}
