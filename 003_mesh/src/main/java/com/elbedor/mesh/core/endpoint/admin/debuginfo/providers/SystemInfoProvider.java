/*
 * A singleton debug-info provider holding a lazily resolved reactive Vert.x instance.
 */
package com.elbedor.mesh.core.endpoint.admin.debuginfo.providers;

import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoProvider;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SystemInfoProvider implements DebugInfoProvider {

	/**
	 * Dagger's Lazy defers creating the Vert.x instance until get() is first called.
	 */
	protected final Lazy<io.vertx.reactivex.core.Vertx> rxVertx;

	@Inject
	public SystemInfoProvider(Lazy<io.vertx.reactivex.core.Vertx> rxVertx) {
		this.rxVertx = rxVertx;
	}
}
