/*
 * Marker for node actions; it adds nothing to DAOActions.
 */
package com.elbedor.mesh.core.action;

public interface NodeDAOActions extends DAOActions {
}
