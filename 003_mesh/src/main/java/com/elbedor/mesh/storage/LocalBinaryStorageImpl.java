/*
 * Singleton storage that keeps the options and the RxJava-flavoured Vertx behind dagger.Lazy, so
 * that Vertx is resolved only on its first get call.
 */
package com.elbedor.mesh.storage;

import com.elbedor.mesh.etc.config.MeshOptions;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocalBinaryStorageImpl implements LocalBinaryStorage {

	protected final MeshOptions options;
	protected final Lazy<io.vertx.reactivex.core.Vertx> rxVertx;

	@Inject
	public LocalBinaryStorageImpl(MeshOptions options, Lazy<io.vertx.reactivex.core.Vertx> rxVertx) {
		this.options = options;
		this.rxVertx = rxVertx;
	}
}
