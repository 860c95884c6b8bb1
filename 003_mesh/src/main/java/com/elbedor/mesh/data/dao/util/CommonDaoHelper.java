/*
 * Stateless singleton; its empty @Inject constructor lets Dagger build it.
 */
package com.elbedor.mesh.data.dao.util;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CommonDaoHelper {

	@Inject
	public CommonDaoHelper() {
	}
}
