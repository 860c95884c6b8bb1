/*
 * Stateless singleton implementing GroupDAOActions; the empty @Inject constructor lets Dagger
 * build it.
 */
package com.elbedor.mesh.core.actions.impl;

import com.elbedor.mesh.core.action.GroupDAOActions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GroupDAOActionsImpl implements GroupDAOActions {

	@Inject
	public GroupDAOActionsImpl() {
	}
}
