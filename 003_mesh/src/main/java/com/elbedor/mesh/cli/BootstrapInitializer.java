/*
 * Gives access to the Vert.x instance through a single vertx method.
 */
package com.elbedor.mesh.cli;

import io.vertx.core.Vertx;

public interface BootstrapInitializer {

	Vertx vertx();
}
