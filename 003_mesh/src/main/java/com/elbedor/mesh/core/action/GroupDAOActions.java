/*
 * Marker for group actions; it adds nothing to DAOActions.
 */
package com.elbedor.mesh.core.action;

public interface GroupDAOActions extends DAOActions {
}
