/*
 * Memberless contract implemented by the scoped holder of DAO wrappers and action objects.
 */
package com.elbedor.mesh.core.data.dao;

public interface DaoCollection {
}
