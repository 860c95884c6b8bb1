/*
 * Empty subtype of BinaryStorage, implemented by LocalBinaryStorageImpl.
 */
package com.elbedor.mesh.storage;

public interface LocalBinaryStorage extends BinaryStorage {
}
