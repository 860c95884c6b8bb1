/*
 * Stateless singleton implementing SchemaDAOActions; the empty @Inject constructor lets Dagger
 * build it.
 */
package com.elbedor.mesh.core.actions.impl;

import com.elbedor.mesh.core.action.SchemaDAOActions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SchemaDAOActionsImpl implements SchemaDAOActions {

	@Inject
	public SchemaDAOActionsImpl() {
	}
}
