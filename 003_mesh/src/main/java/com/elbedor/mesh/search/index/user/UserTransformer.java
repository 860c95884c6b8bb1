/*
 * Stateless injectable singleton built through its empty constructor.
 */
package com.elbedor.mesh.search.index.user;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserTransformer {

	@Inject
	public UserTransformer() {
	}
}
