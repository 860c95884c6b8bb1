/*
 * Stateless singleton that Dagger builds through its empty constructor.
 */
package com.elbedor.mesh.handler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class VersionHandlerImpl {

	@Inject
	public VersionHandlerImpl() {
	}
}
