/*
 * Stateless singleton built from an empty constructor and field-injected into
 * ProjectIndexHandlerImpl.
 */
package com.elbedor.mesh.search.index.project;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProjectTransformer {

	@Inject
	public ProjectTransformer() {
	}
}
