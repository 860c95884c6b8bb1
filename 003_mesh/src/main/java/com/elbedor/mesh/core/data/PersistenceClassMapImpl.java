/*
 * Stateless injectable singleton, built from its empty constructor.
 */
package com.elbedor.mesh.core.data;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PersistenceClassMapImpl {

	@Inject
	public PersistenceClassMapImpl() {
	}
}
