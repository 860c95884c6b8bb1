/*
 * Singleton holding only the mesh options from its constructor; it is field-injected into
 * MicroschemaContainerIndexHandlerImpl.
 */
package com.elbedor.mesh.search.index.microschema;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MicroschemaMappingProvider {

	protected final MeshOptions options;

	@Inject
	public MicroschemaMappingProvider(MeshOptions options) {
		this.options = options;
	}
}
