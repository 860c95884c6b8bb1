/*
 * Stateless singleton implementing BranchDAOActions; the empty @Inject constructor lets Dagger
 * build it.
 */
package com.elbedor.mesh.core.actions.impl;

import com.elbedor.mesh.core.action.BranchDAOActions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BranchDAOActionsImpl implements BranchDAOActions {

	@Inject
	public BranchDAOActionsImpl() {
	}
}
