/*
 * Stateless singleton implementing NodeDAOActions, built from its empty @Inject constructor.
 */
package com.elbedor.mesh.core.actions.impl;

import com.elbedor.mesh.core.action.NodeDAOActions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NodeDAOActionsImpl implements NodeDAOActions {

	@Inject
	public NodeDAOActionsImpl() {
	}
}
