/*
 * Singleton that holds the options and the field definition provider directly. The reverse
 * reference is the Lazy one, which keeps the pair constructible.
 */
package com.elbedor.mesh.graphql.type.field;

import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MicronodeFieldTypeProvider {

	protected final MeshOptions options;
	protected final FieldDefinitionProvider fieldDefProvider;

	@Inject
	public MicronodeFieldTypeProvider(MeshOptions options, FieldDefinitionProvider fieldDefProvider) {
		this.options = options;
		this.fieldDefProvider = fieldDefProvider;
	}
}
