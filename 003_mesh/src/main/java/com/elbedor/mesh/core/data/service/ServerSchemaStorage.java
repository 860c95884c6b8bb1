/*
 * Memberless contract implemented by the singleton ServerSchemaStorageImpl.
 */
package com.elbedor.mesh.core.data.service;

public interface ServerSchemaStorage {
}
