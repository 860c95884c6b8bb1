/*
 * Empty root interface, extended by LocalBinaryStorage; it declares no methods.
 */
package com.elbedor.mesh.storage;

public interface BinaryStorage {
}
