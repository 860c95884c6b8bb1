/*
 * Marker for schema actions; it adds nothing to DAOActions.
 */
package com.elbedor.mesh.core.action;

public interface SchemaDAOActions extends DAOActions {
}
