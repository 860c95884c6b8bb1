/*
 * Singleton collection of ten DAO action objects, one each for user, group, role, tag, tag family,
 * branch, project, node, microschema and schema. Five are typed by their interface and five by
 * their concrete class. The interface-typed ones need a Dagger binding from interface to
 * implementation. The concrete ones are built directly from their @Inject constructors.
 */
package com.elbedor.mesh.core.actions.impl;

import com.elbedor.mesh.core.action.BranchDAOActions;
import com.elbedor.mesh.core.action.GroupDAOActions;
import com.elbedor.mesh.core.action.NodeDAOActions;
import com.elbedor.mesh.core.action.SchemaDAOActions;
import com.elbedor.mesh.core.action.TagDAOActions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DAOActionsCollectionImpl {

	protected final UserDAOActionsImpl userActions;
	protected final GroupDAOActions groupActions;
	protected final RoleDAOActionsImpl roleActions;
	protected final TagDAOActions tagActions;
	protected final TagFamilyDAOActionsImpl tagFamilyActions;
	protected final BranchDAOActions branchActions;
	protected final ProjectDAOActionsImpl projectActions;
	protected final NodeDAOActions nodeActions;
	protected final MicroschemaDAOActionsImpl microschemaActions;
	protected final SchemaDAOActions schemaActions;

	@Inject
	public DAOActionsCollectionImpl(UserDAOActionsImpl userActions, GroupDAOActions groupActions, RoleDAOActionsImpl roleActions, TagDAOActions tagActions, TagFamilyDAOActionsImpl tagFamilyActions, BranchDAOActions branchActions, ProjectDAOActionsImpl projectActions, NodeDAOActions nodeActions, MicroschemaDAOActionsImpl microschemaActions, SchemaDAOActions schemaActions) {
		this.userActions = userActions;
		this.groupActions = groupActions;
		this.roleActions = roleActions;
		this.tagActions = tagActions;
		this.tagFamilyActions = tagFamilyActions;
		this.branchActions = branchActions;
		this.projectActions = projectActions;
		this.nodeActions = nodeActions;
		this.microschemaActions = microschemaActions;
		this.schemaActions = schemaActions;
	}
}
