/*
 * Scoped UserProperties implementation that takes the bootstrap initializer directly rather than
 * through Lazy, so it is built eagerly.
 */
package com.elbedor.mesh.core.data.generic;

import com.elbedor.mesh.cli.BootstrapInitializer;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GraphUserPropertiesImpl implements UserProperties {

	protected final BootstrapInitializer boot;

	@Inject
	public GraphUserPropertiesImpl(BootstrapInitializer boot) {
		this.boot = boot;
	}
}
