/*
 * Singleton at the top of the GraphQL type providers, and the one GraphQLHandler receives. It
 * takes sixteen type providers from this package, the micronode and field definition providers,
 * the webroot service, the bootstrap initializer, six search handlers and the DAO action
 * collection. Dagger must build every one of these before it calls the constructor. Each provider
 * it takes is itself a singleton, so any provider that depends on another, such as the interface
 * provider, gets the same instance that is stored here.
 */
package com.elbedor.mesh.graphql.type;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.actions.impl.DAOActionsCollectionImpl;
import com.elbedor.mesh.core.data.service.WebRootServiceImpl;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphql.type.field.FieldDefinitionProvider;
import com.elbedor.mesh.graphql.type.field.MicronodeFieldTypeProvider;
import com.elbedor.mesh.search.index.group.GroupSearchHandler;
import com.elbedor.mesh.search.index.project.ProjectSearchHandler;
import com.elbedor.mesh.search.index.role.RoleSearchHandler;
import com.elbedor.mesh.search.index.tag.TagSearchHandler;
import com.elbedor.mesh.search.index.tagfamily.TagFamilySearchHandler;
import com.elbedor.mesh.search.index.user.UserSearchHandler;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One instance per component, so every class that injects the query provider shares these same
 * references.
 */
@Singleton
public class QueryTypeProvider {

	protected final MeshOptions options;
	protected final MeshTypeProvider meshTypeProvider;
	/**
	 * The same singleton instance that the node, tag, role, group, branch, schema and other
	 * providers also hold.
	 */
	protected final InterfaceTypeProvider interfaceTypeProvider;
	/**
	 * Both field providers are taken directly here, even though they reference each other. This
	 * still resolves because the field definition provider holds the micronode provider through
	 * Lazy: Dagger builds the field definition provider first and then the micronode provider on
	 * top of it.
	 */
	protected final MicronodeFieldTypeProvider micronodeFieldTypeProvider;
	protected final FieldDefinitionProvider fieldDefProvider;
	protected final NodeTypeProvider nodeTypeProvider;
	protected final NodeReferenceTypeProvider nodeReferenceTypeProvider;
	protected final ProjectTypeProvider projectTypeProvider;
	protected final ProjectReferenceTypeProvider projectReferenceTypeProvider;
	protected final UserTypeProvider userTypeProvider;
	protected final TagTypeProvider tagTypeProvider;
	protected final TagFamilyTypeProvider tagFamilyTypeProvider;
	protected final RoleTypeProvider roleTypeProvider;
	protected final GroupTypeProvider groupTypeProvider;
	/**
	 * The webroot service and bootstrap initializer are the only non-provider, non-search
	 * dependencies apart from the options and DAO actions.
	 */
	protected final WebRootServiceImpl webrootService;
	protected final BootstrapInitializer boot;
	protected final BranchTypeProvider branchTypeProvider;
	protected final SchemaTypeProvider schemaTypeProvider;
	protected final MicroschemaTypeProvider microschemaTypeProvider;
	/**
	 * Six search handlers for users, roles, groups, projects, tag families and tags. Each is
	 * injected directly, so the search side must be constructible at the moment the GraphQL types
	 * are built.
	 */
	protected final UserSearchHandler userSearchHandler;
	protected final RoleSearchHandler roleSearchHandler;
	protected final GroupSearchHandler groupSearchHandler;
	protected final ProjectSearchHandler projectSearchHandler;
	protected final TagFamilySearchHandler tagFamilySearchHandler;
	protected final TagSearchHandler tagSearchHandler;
	protected final PluginTypeProvider pluginTypeProvider;
	protected final PluginApiTypeProvider pluginApiTypeProvider;
	protected final DAOActionsCollectionImpl daoActions;

	/**
	 * Takes twenty-eight parameters, all required. A new dependency needs a new parameter and
	 * field, and the assignment below keeps the constructor's parameter order.
	 */
	@Inject
	public QueryTypeProvider(MeshOptions options, MeshTypeProvider meshTypeProvider, InterfaceTypeProvider interfaceTypeProvider, MicronodeFieldTypeProvider micronodeFieldTypeProvider, FieldDefinitionProvider fieldDefProvider, NodeTypeProvider nodeTypeProvider, NodeReferenceTypeProvider nodeReferenceTypeProvider, ProjectTypeProvider projectTypeProvider, ProjectReferenceTypeProvider projectReferenceTypeProvider, UserTypeProvider userTypeProvider, TagTypeProvider tagTypeProvider, TagFamilyTypeProvider tagFamilyTypeProvider, RoleTypeProvider roleTypeProvider, GroupTypeProvider groupTypeProvider, WebRootServiceImpl webrootService, BootstrapInitializer boot, BranchTypeProvider branchTypeProvider, SchemaTypeProvider schemaTypeProvider, MicroschemaTypeProvider microschemaTypeProvider, UserSearchHandler userSearchHandler, RoleSearchHandler roleSearchHandler, GroupSearchHandler groupSearchHandler, ProjectSearchHandler projectSearchHandler, TagFamilySearchHandler tagFamilySearchHandler, TagSearchHandler tagSearchHandler, PluginTypeProvider pluginTypeProvider, PluginApiTypeProvider pluginApiTypeProvider, DAOActionsCollectionImpl daoActions) {
		// Each argument is stored without a null check, and every field is final, so these
		// references stay fixed after construction.
		this.options = options;
		this.meshTypeProvider = meshTypeProvider;
		this.interfaceTypeProvider = interfaceTypeProvider;
		this.micronodeFieldTypeProvider = micronodeFieldTypeProvider;
		this.fieldDefProvider = fieldDefProvider;
		this.nodeTypeProvider = nodeTypeProvider;
		this.nodeReferenceTypeProvider = nodeReferenceTypeProvider;
		this.projectTypeProvider = projectTypeProvider;
		this.projectReferenceTypeProvider = projectReferenceTypeProvider;
		this.userTypeProvider = userTypeProvider;
		this.tagTypeProvider = tagTypeProvider;
		this.tagFamilyTypeProvider = tagFamilyTypeProvider;
		this.roleTypeProvider = roleTypeProvider;
		this.groupTypeProvider = groupTypeProvider;
		this.webrootService = webrootService;
		this.boot = boot;
		this.branchTypeProvider = branchTypeProvider;
		this.schemaTypeProvider = schemaTypeProvider;
		this.microschemaTypeProvider = microschemaTypeProvider;
		this.userSearchHandler = userSearchHandler;
		this.roleSearchHandler = roleSearchHandler;
		this.groupSearchHandler = groupSearchHandler;
		this.projectSearchHandler = projectSearchHandler;
		this.tagFamilySearchHandler = tagFamilySearchHandler;
		this.tagSearchHandler = tagSearchHandler;
		this.pluginTypeProvider = pluginTypeProvider;
		this.pluginApiTypeProvider = pluginApiTypeProvider;
		this.daoActions = daoActions;
	}
}
