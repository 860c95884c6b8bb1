/*
 * Scoped helper holding a deferred reactive Vert.x. It is shared by ConfigProvider and
 * DatabaseDumpProvider.
 */
package com.elbedor.mesh.core.endpoint.admin.debuginfo;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DebugInfoUtil {

	protected final Lazy<io.vertx.reactivex.core.Vertx> rxVertx;

	@Inject
	public DebugInfoUtil(Lazy<io.vertx.reactivex.core.Vertx> rxVertx) {
		this.rxVertx = rxVertx;
	}
}
