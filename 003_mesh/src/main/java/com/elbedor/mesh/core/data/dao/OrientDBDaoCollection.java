/*
 * Gathers the per-entity DAO wrappers, their action objects and the graph context data registry
 * into one scoped object, so a caller can reach all of them through a single injected
 * DaoCollection. Every dependency arrives through the constructor. Because of the singleton scope,
 * Dagger calls that constructor once per component. The fields are final, so they keep the
 * injected objects for the life of the collection. Most entities come as a pair of a wrapper and
 * an actions object. Node, content, language, binary and job have only a wrapper here.
 */
package com.elbedor.mesh.core.data.dao;

import com.elbedor.mesh.core.action.BranchDAOActions;
import com.elbedor.mesh.core.action.GroupDAOActions;
import com.elbedor.mesh.core.action.SchemaDAOActions;
import com.elbedor.mesh.core.action.TagDAOActions;
import com.elbedor.mesh.core.actions.impl.MicroschemaDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.ProjectDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.RoleDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.TagFamilyDAOActionsImpl;
import com.elbedor.mesh.core.actions.impl.UserDAOActionsImpl;
import com.elbedor.mesh.core.context.impl.GraphContextDataRegistryImpl;
import com.elbedor.mesh.core.data.dao.impl.BinaryDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.BranchDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.ContentDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.GroupDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.JobDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.LanguageDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.MicroschemaDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.NodeDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.ProjectDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.RoleDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.SchemaDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.TagDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.TagFamilyDaoWrapperImpl;
import com.elbedor.mesh.core.data.dao.impl.UserDaoWrapperImpl;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OrientDBDaoCollection implements DaoCollection {

	/**
	 * The pairs follow one pattern: the wrapper field comes first, then its actions field, from
	 * user through microschema.
	 */
	protected final UserDaoWrapperImpl userDao;
	protected final UserDAOActionsImpl userActions;
	protected final GroupDaoWrapperImpl groupDao;
	/**
	 * groupActions, tagActions, branchActions and schemaActions are typed by the action package
	 * type. The other action fields name their Impl classes directly.
	 */
	protected final GroupDAOActions groupActions;
	protected final RoleDaoWrapperImpl roleDao;
	protected final RoleDAOActionsImpl roleActions;
	protected final ProjectDaoWrapperImpl projectDao;
	protected final ProjectDAOActionsImpl projectActions;
	protected final TagFamilyDaoWrapperImpl tagFamilyDao;
	protected final TagFamilyDAOActionsImpl tagFamilyActions;
	protected final TagDaoWrapperImpl tagDao;
	protected final TagDAOActions tagActions;
	protected final BranchDaoWrapperImpl branchDao;
	protected final BranchDAOActions branchActions;
	protected final SchemaDaoWrapperImpl schemaDao;
	protected final SchemaDAOActions schemaActions;
	protected final MicroschemaDaoWrapperImpl microschemaDao;
	protected final MicroschemaDAOActionsImpl microschemaActions;
	/**
	 * From here on, the entities have a wrapper but no actions field.
	 */
	protected final NodeDaoWrapperImpl nodeDao;
	protected final ContentDaoWrapperImpl contentDao;
	protected final LanguageDaoWrapperImpl languageDao;
	protected final BinaryDaoWrapperImpl binaryDao;
	protected final JobDaoWrapperImpl jobDao;
	/**
	 * The registry is taken as its concrete implementation class, not through an interface.
	 */
	protected final GraphContextDataRegistryImpl contextDataRegistry;

	/**
	 * Dagger matches constructor parameters by type, not by name or position. Two parameters of
	 * the same type would receive the same binding. To add an entity, add a parameter and a field
	 * of its own type and assign one to the other.
	 */
	@Inject
	public OrientDBDaoCollection(UserDaoWrapperImpl userDao, UserDAOActionsImpl userActions, GroupDaoWrapperImpl groupDao, GroupDAOActions groupActions, RoleDaoWrapperImpl roleDao, RoleDAOActionsImpl roleActions, ProjectDaoWrapperImpl projectDao, ProjectDAOActionsImpl projectActions, TagFamilyDaoWrapperImpl tagFamilyDao, TagFamilyDAOActionsImpl tagFamilyActions, TagDaoWrapperImpl tagDao, TagDAOActions tagActions, BranchDaoWrapperImpl branchDao, BranchDAOActions branchActions, SchemaDaoWrapperImpl schemaDao, SchemaDAOActions schemaActions, MicroschemaDaoWrapperImpl microschemaDao, MicroschemaDAOActionsImpl microschemaActions, NodeDaoWrapperImpl nodeDao, ContentDaoWrapperImpl contentDao, LanguageDaoWrapperImpl languageDao, BinaryDaoWrapperImpl binaryDao, JobDaoWrapperImpl jobDao, GraphContextDataRegistryImpl contextDataRegistry) {
		this.userDao = userDao;
		this.userActions = userActions;
		this.groupDao = groupDao;
		this.groupActions = groupActions;
		this.roleDao = roleDao;
		this.roleActions = roleActions;
		this.projectDao = projectDao;
		this.projectActions = projectActions;
		this.tagFamilyDao = tagFamilyDao;
		this.tagFamilyActions = tagFamilyActions;
		this.tagDao = tagDao;
		this.tagActions = tagActions;
		this.branchDao = branchDao;
		this.branchActions = branchActions;
		this.schemaDao = schemaDao;
		this.schemaActions = schemaActions;
		this.microschemaDao = microschemaDao;
		this.microschemaActions = microschemaActions;
		this.nodeDao = nodeDao;
		this.contentDao = contentDao;
		this.languageDao = languageDao;
		this.binaryDao = binaryDao;
		this.jobDao = jobDao;
		// The registry is assigned last. No step reads another field, so the order of these
		// assignments does not affect the result.
		this.contextDataRegistry = contextDataRegistry;
	}
}
