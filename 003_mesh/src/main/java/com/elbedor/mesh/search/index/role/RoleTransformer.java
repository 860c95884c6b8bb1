/*
 * Stateless singleton built from an empty constructor and field-injected into
 * RoleIndexHandlerImpl.
 */
package com.elbedor.mesh.search.index.role;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RoleTransformer {

	@Inject
	public RoleTransformer() {
	}
}
