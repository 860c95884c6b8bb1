/*
 * Singleton registry that holds the options and two binary processors, one for image data and one
 * based on Tika. Both processors are singletons, so the registry shares them with any other class
 * that injects them, such as ExtractPlainText.
 */
package com.elbedor.mesh.core.binary;

import com.elbedor.mesh.core.binary.impl.BasicImageDataProcessor;
import com.elbedor.mesh.core.binary.impl.TikaBinaryProcessor;
import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BinaryProcessorRegistryImpl {

	protected final MeshOptions options;
	protected final BasicImageDataProcessor imageProcessor;
	protected final TikaBinaryProcessor tikaProcessor;

	@Inject
	public BinaryProcessorRegistryImpl(MeshOptions options, BasicImageDataProcessor imageProcessor, TikaBinaryProcessor tikaProcessor) {
		this.options = options;
		this.imageProcessor = imageProcessor;
		this.tikaProcessor = tikaProcessor;
	}
}
