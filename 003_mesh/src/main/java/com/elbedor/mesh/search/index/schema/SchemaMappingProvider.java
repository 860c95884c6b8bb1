/*
 * Singleton holding only the mesh options from its constructor; it is field-injected into
 * SchemaContainerIndexHandlerImpl.
 */
package com.elbedor.mesh.search.index.schema;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SchemaMappingProvider {

	protected final MeshOptions options;

	@Inject
	public SchemaMappingProvider(MeshOptions options) {
		this.options = options;
	}
}
