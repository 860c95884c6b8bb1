/*
 * Storage contract that declares no methods of its own.
 */
package com.elbedor.mesh.graphdb.tx;

public interface OrientStorage {
}
