/*
 * Empty base interface that the DAO action interfaces and classes here extend or implement.
 */
package com.elbedor.mesh.core.action;

public interface DAOActions {
}
