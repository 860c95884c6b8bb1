/*
 * A singleton debug-info provider whose only dependency, the local configuration API, arrives by
 * constructor injection and is kept in a final field.
 */
package com.elbedor.mesh.core.endpoint.admin.debuginfo.providers;

import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocalConfigProvider implements DebugInfoProvider {

	protected final LocalConfigApi localConfigApi;

	@Inject
	public LocalConfigProvider(LocalConfigApi localConfigApi) {
		this.localConfigApi = localConfigApi;
	}
}
