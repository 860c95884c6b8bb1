/*
 * Singleton implementation of WebRootLinkReplacer that keeps the bootstrap initializer and options
 * passed to its @Inject constructor; UtilityHandler injects this concrete class rather than the
 * interface.
 */
package com.elbedor.mesh.core.link;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WebRootLinkReplacerImpl implements WebRootLinkReplacer {

	protected final BootstrapInitializer boot;
	protected final MeshOptions options;

	@Inject
	public WebRootLinkReplacerImpl(BootstrapInitializer boot, MeshOptions options) {
		this.boot = boot;
		this.options = options;
	}
}
