/*
 * Singleton change that holds the Tika binary processor and the binaries, plus lazy handles to the
 * bootstrap initializer and the local binary storage.
 */
package com.elbedor.mesh.changelog.highlevel.change;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.binary.impl.TikaBinaryProcessor;
import com.elbedor.mesh.core.data.binary.Binaries;
import com.elbedor.mesh.storage.LocalBinaryStorageImpl;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ExtractPlainText {

	/**
	 * Lazy defers obtaining the bootstrap initializer and the storage until get is first called on
	 * them.
	 */
	protected final Lazy<BootstrapInitializer> boot;
	protected final TikaBinaryProcessor processor;
	protected final Lazy<LocalBinaryStorageImpl> storage;
	protected final Binaries binaries;

	@Inject
	public ExtractPlainText(Lazy<BootstrapInitializer> boot, TikaBinaryProcessor processor, Lazy<LocalBinaryStorageImpl> storage, Binaries binaries) {
		this.boot = boot;
		this.processor = processor;
		this.storage = storage;
		this.binaries = binaries;
	}
}
