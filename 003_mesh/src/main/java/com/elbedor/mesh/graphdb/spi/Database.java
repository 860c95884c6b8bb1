/*
 * Database service contract that declares no methods of its own.
 */
package com.elbedor.mesh.graphdb.spi;

public interface Database {
}
