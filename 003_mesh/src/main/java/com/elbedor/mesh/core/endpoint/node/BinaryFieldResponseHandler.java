/*
 * A singleton that gathers the image manipulator, the binary storage, the reactive Vert.x instance
 * and the range request handler for answering binary-field requests. Because it is a singleton,
 * the download and upload handlers receive the same instance when both come from one component.
 */
package com.elbedor.mesh.core.endpoint.node;

import com.elbedor.mesh.core.image.ImageManipulator;
import com.elbedor.mesh.handler.RangeRequestHandler;
import com.elbedor.mesh.storage.BinaryStorage;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BinaryFieldResponseHandler {

	protected final ImageManipulator imageManipulator;
	protected final BinaryStorage storage;
	protected final io.vertx.reactivex.core.Vertx rxVertx;
	protected final RangeRequestHandler rangeRequestHandler;

	@Inject
	public BinaryFieldResponseHandler(ImageManipulator imageManipulator, BinaryStorage storage, io.vertx.reactivex.core.Vertx rxVertx, RangeRequestHandler rangeRequestHandler) {
		this.imageManipulator = imageManipulator;
		this.storage = storage;
		this.rxVertx = rxVertx;
		this.rangeRequestHandler = rangeRequestHandler;
	}
}
