/*
 * Stateless singleton; its empty @Inject constructor lets Dagger build it without dependencies.
 */
package com.elbedor.mesh.router;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RouterStorageRegistryImpl implements RouterStorageRegistry {

	@Inject
	public RouterStorageRegistryImpl() {
	}
}
