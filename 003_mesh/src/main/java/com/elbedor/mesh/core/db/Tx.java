/*
 * Memberless contract for a transaction type.
 */
package com.elbedor.mesh.core.db;

public interface Tx {
}
