/*
 * A singleton handler for transforming binaries, holding the database, handler utilities, reactive
 * Vert.x, image manipulator, binary storage and binaries access. The bootstrap initializer is
 * injected through Dagger's Lazy, so it is not built when this handler is built.
 */
package com.elbedor.mesh.core.endpoint.node;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.binary.Binaries;
import com.elbedor.mesh.core.image.ImageManipulator;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.storage.BinaryStorage;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BinaryTransformHandler {

	protected final Database db;
	protected final HandlerUtilities utils;
	protected final io.vertx.reactivex.core.Vertx rxVertx;
	protected final ImageManipulator imageManipulator;
	/**
	 * Lazy defers resolution: call get() to obtain the initializer, and Dagger then returns that
	 * same object on every later call.
	 */
	protected final Lazy<BootstrapInitializer> boot;
	protected final BinaryStorage binaryStorage;
	protected final Binaries binaries;

	@Inject
	public BinaryTransformHandler(Database db, HandlerUtilities utils, io.vertx.reactivex.core.Vertx rxVertx, ImageManipulator imageManipulator, Lazy<BootstrapInitializer> boot, BinaryStorage binaryStorage, Binaries binaries) {
		this.db = db;
		this.utils = utils;
		this.rxVertx = rxVertx;
		this.imageManipulator = imageManipulator;
		this.boot = boot;
		this.binaryStorage = binaryStorage;
		this.binaries = binaries;
	}
}
