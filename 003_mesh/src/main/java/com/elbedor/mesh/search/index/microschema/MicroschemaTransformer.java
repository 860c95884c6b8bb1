/*
 * Stateless singleton built from an empty constructor and field-injected into the microschema
 * index handler.
 */
package com.elbedor.mesh.search.index.microschema;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MicroschemaTransformer {

	@Inject
	public MicroschemaTransformer() {
	}
}
