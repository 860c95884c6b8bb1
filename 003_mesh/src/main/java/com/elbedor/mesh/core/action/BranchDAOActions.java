/*
 * Marker for branch actions; it adds nothing to DAOActions.
 */
package com.elbedor.mesh.core.action;

public interface BranchDAOActions extends DAOActions {
}
