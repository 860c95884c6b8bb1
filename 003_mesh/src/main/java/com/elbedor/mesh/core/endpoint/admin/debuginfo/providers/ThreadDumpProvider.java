/*
 * A singleton debug-info provider with no dependencies; its empty injectable constructor lets the
 * injector create it.
 */
package com.elbedor.mesh.core.endpoint.admin.debuginfo.providers;

import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThreadDumpProvider implements DebugInfoProvider {

	@Inject
	public ThreadDumpProvider() {
	}
}
