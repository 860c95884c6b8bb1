/*
 * Scoped debug-info provider holding the mesh options and a deferred reactive Vert.x.
 */
package com.elbedor.mesh.core.endpoint.admin.debuginfo.providers;

import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoProvider;
import com.elbedor.mesh.etc.config.MeshOptions;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BinaryDiskUsageProvider implements DebugInfoProvider {

	protected final MeshOptions options;
	/**
	 * This is resolved on the first get(), so constructing the provider does not require Vert.x to
	 * exist yet.
	 */
	protected final Lazy<io.vertx.reactivex.core.Vertx> rxVertx;

	@Inject
	public BinaryDiskUsageProvider(MeshOptions options, Lazy<io.vertx.reactivex.core.Vertx> rxVertx) {
		this.options = options;
		this.rxVertx = rxVertx;
	}
}
