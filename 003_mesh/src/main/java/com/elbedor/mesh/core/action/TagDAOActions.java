/*
 * Marker for tag actions; it adds nothing to DAOActions.
 */
package com.elbedor.mesh.core.action;

public interface TagDAOActions extends DAOActions {
}
