/*
 * A singleton debug-info provider built by injection from the shared debug-info helper and the
 * Mesh options object, both stored in final fields that are set once in the constructor.
 */
package com.elbedor.mesh.core.endpoint.admin.debuginfo.providers;

import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoProvider;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoUtil;
import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LogProvider implements DebugInfoProvider {

	protected final DebugInfoUtil debugInfoUtil;
	protected final MeshOptions options;

	@Inject
	public LogProvider(DebugInfoUtil debugInfoUtil, MeshOptions options) {
		this.debugInfoUtil = debugInfoUtil;
		this.options = options;
	}
}
