/*
 * Stateless singleton built from an empty constructor and field-injected into
 * GroupIndexHandlerImpl.
 */
package com.elbedor.mesh.search.index.group;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GroupTransformer {

	@Inject
	public GroupTransformer() {
	}
}
