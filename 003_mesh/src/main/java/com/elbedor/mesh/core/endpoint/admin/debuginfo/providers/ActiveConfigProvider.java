/*
 * Scoped debug-info provider that keeps the mesh options eagerly. Its type lets it be one member
 * of DebugInfoHandler's set.
 */
package com.elbedor.mesh.core.endpoint.admin.debuginfo.providers;

import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoProvider;
import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ActiveConfigProvider implements DebugInfoProvider {

	protected final MeshOptions options;

	@Inject
	public ActiveConfigProvider(MeshOptions options) {
		this.options = options;
	}
}
