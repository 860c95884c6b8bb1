/*
 * Implementation of the binary upload handler interface, constructed with eleven injected
 * dependencies for image handling, storage, processing, database access, locking and
 * configuration. Unlike the download and transform handlers, it has no scope annotation, so the
 * injector may create more than one instance. The bootstrap initializer is wrapped in Dagger's
 * Lazy to postpone its creation until first use.
 */
package com.elbedor.mesh.core.endpoint.node;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.binary.BinaryProcessorRegistryImpl;
import com.elbedor.mesh.core.data.binary.Binaries;
import com.elbedor.mesh.core.image.ImageManipulator;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.core.verticle.handler.WriteLock;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.storage.BinaryStorage;

import dagger.Lazy;

import javax.inject.Inject;

public class BinaryUploadHandlerImpl implements BinaryUploadHandler {

	protected final ImageManipulator imageManipulator;
	protected final Database db;
	protected final Lazy<BootstrapInitializer> boot;
	/**
	 * Receives the singleton response handler, the same instance the download handler holds when
	 * both come from one component.
	 */
	protected final BinaryFieldResponseHandler binaryFieldResponseHandler;
	protected final BinaryStorage binaryStorage;
	protected final BinaryProcessorRegistryImpl binaryProcessorRegistry;
	protected final HandlerUtilities utils;
	protected final io.vertx.reactivex.core.Vertx rxVertx;
	protected final MeshOptions options;
	protected final Binaries binaries;
	/**
	 * The upload handler takes a write lock, as the CRUD handlers do; the transform handler takes
	 * none.
	 */
	protected final WriteLock writeLock;

	@Inject
	public BinaryUploadHandlerImpl(ImageManipulator imageManipulator, Database db, Lazy<BootstrapInitializer> boot, BinaryFieldResponseHandler binaryFieldResponseHandler, BinaryStorage binaryStorage, BinaryProcessorRegistryImpl binaryProcessorRegistry, HandlerUtilities utils, io.vertx.reactivex.core.Vertx rxVertx, MeshOptions options, Binaries binaries, WriteLock writeLock) {
		this.imageManipulator = imageManipulator;
		this.db = db;
		this.boot = boot;
		this.binaryFieldResponseHandler = binaryFieldResponseHandler;
		this.binaryStorage = binaryStorage;
		this.binaryProcessorRegistry = binaryProcessorRegistry;
		this.utils = utils;
		this.rxVertx = rxVertx;
		this.options = options;
		this.binaries = binaries;
		this.writeLock = writeLock;
	}
}
