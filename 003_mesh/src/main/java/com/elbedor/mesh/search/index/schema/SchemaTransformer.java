/*
 * Injectable singleton that the injector builds through its empty constructor; it carries no
 * state.
 */
package com.elbedor.mesh.search.index.schema;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SchemaTransformer {

	@Inject
	public SchemaTransformer() {
	}
}
