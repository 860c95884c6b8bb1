/*
 * Stateless injectable singleton, built from its empty constructor.
 */
package com.elbedor.mesh.core.context.impl;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GraphContextDataRegistryImpl {

	@Inject
	public GraphContextDataRegistryImpl() {
	}
}
