/*
 * Scoped debug-info provider that holds the shared DebugInfoUtil and no other state.
 */
package com.elbedor.mesh.core.endpoint.admin.debuginfo.providers;

import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoUtil;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConfigProvider implements DebugInfoProvider {

	protected final DebugInfoUtil debugInfoUtil;

	@Inject
	public ConfigProvider(DebugInfoUtil debugInfoUtil) {
		// DebugInfoUtil is a singleton, so this is the same instance that DatabaseDumpProvider
		// receives.
		this.debugInfoUtil = debugInfoUtil;
	}
}
