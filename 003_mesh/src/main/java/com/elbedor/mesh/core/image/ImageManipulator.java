/*
 * Lacking an @Inject constructor, Dagger can build this only through a @Provides method such as
 * MeshModule.imageProvider; the Lazy Rx Vert.x is created on its first get().
 */
package com.elbedor.mesh.core.image;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.etc.config.MeshOptions;

import dagger.Lazy;

public class ImageManipulator {

	protected final Lazy<io.vertx.reactivex.core.Vertx> rxVertx;
	protected final MeshOptions options;
	protected final BootstrapInitializer boot;

	public ImageManipulator(Lazy<io.vertx.reactivex.core.Vertx> rxVertx, MeshOptions options, BootstrapInitializer boot) {
		this.rxVertx = rxVertx;
		this.options = options;
		this.boot = boot;
	}
}
