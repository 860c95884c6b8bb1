/*
 * Singleton image data processor that keeps the image manipulator it is given and holds no other
 * state.
 */
package com.elbedor.mesh.core.binary.impl;

import com.elbedor.mesh.core.image.ImageManipulator;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BasicImageDataProcessor {

	protected final ImageManipulator imageManipulator;

	@Inject
	public BasicImageDataProcessor(ImageManipulator imageManipulator) {
		this.imageManipulator = imageManipulator;
	}
}
