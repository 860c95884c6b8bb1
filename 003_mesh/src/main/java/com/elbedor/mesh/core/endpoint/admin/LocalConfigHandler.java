/*
 * Scoped handler holding the singleton LocalConfigApi, so every holder shares one instance.
 */
package com.elbedor.mesh.core.endpoint.admin;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocalConfigHandler {

	protected final LocalConfigApi localConfigApi;

	@Inject
	public LocalConfigHandler(LocalConfigApi localConfigApi) {
		this.localConfigApi = localConfigApi;
	}
}
