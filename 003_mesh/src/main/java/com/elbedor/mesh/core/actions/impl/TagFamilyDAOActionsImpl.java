/*
 * Stateless singleton tag family actions; it implements only DAOActions and has no interface of
 * its own.
 */
package com.elbedor.mesh.core.actions.impl;

import com.elbedor.mesh.core.action.DAOActions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TagFamilyDAOActionsImpl implements DAOActions {

	@Inject
	public TagFamilyDAOActionsImpl() {
	}
}
