/*
 * A stateless singleton, so every holder within one injector component receives the same instance.
 */
package com.elbedor.mesh.core.endpoint.schema;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SchemaLock {

	@Inject
	public SchemaLock() {
	}
}
