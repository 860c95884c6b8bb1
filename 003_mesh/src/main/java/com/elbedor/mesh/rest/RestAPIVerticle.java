/*
 * Verticle that receives, by field injection, a javax.inject.Provider for each of twenty-six REST,
 * search, GraphQL, admin and health endpoints. It also gets a provider for router storage, plus
 * the router storage registry, the core and reactive Vert.x instances, and the options. A Provider
 * creates nothing until get() is called. For an unscoped class it builds a new object on every
 * call: GraphQLEndpoint has no scope annotation, so each get() on its provider yields a fresh
 * endpoint, while all of these share the one singleton GraphQLHandler.
 */
package com.elbedor.mesh.rest;

import com.elbedor.mesh.core.endpoint.admin.AdminEndpoint;
import com.elbedor.mesh.core.endpoint.admin.HealthEndpoint;
import com.elbedor.mesh.core.endpoint.admin.RestInfoEndpoint;
import com.elbedor.mesh.core.endpoint.auth.AuthenticationEndpoint;
import com.elbedor.mesh.core.endpoint.branch.BranchEndpoint;
import com.elbedor.mesh.core.endpoint.eventbus.EventbusEndpoint;
import com.elbedor.mesh.core.endpoint.group.GroupEndpoint;
import com.elbedor.mesh.core.endpoint.microschema.MicroschemaEndpoint;
import com.elbedor.mesh.core.endpoint.microschema.ProjectMicroschemaEndpoint;
import com.elbedor.mesh.core.endpoint.navroot.NavRootEndpoint;
import com.elbedor.mesh.core.endpoint.node.NodeEndpoint;
import com.elbedor.mesh.core.endpoint.project.ProjectEndpoint;
import com.elbedor.mesh.core.endpoint.project.ProjectInfoEndpoint;
import com.elbedor.mesh.core.endpoint.role.RoleEndpoint;
import com.elbedor.mesh.core.endpoint.schema.ProjectSchemaEndpoint;
import com.elbedor.mesh.core.endpoint.schema.SchemaEndpoint;
import com.elbedor.mesh.core.endpoint.tagfamily.TagFamilyEndpoint;
import com.elbedor.mesh.core.endpoint.user.UserEndpoint;
import com.elbedor.mesh.core.endpoint.utility.UtilityEndpoint;
import com.elbedor.mesh.core.endpoint.webroot.WebRootEndpoint;
import com.elbedor.mesh.core.endpoint.webrootfield.WebRootFieldEndpoint;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphql.GraphQLEndpoint;
import com.elbedor.mesh.router.RouterStorageImpl;
import com.elbedor.mesh.router.RouterStorageRegistryImpl;
import com.elbedor.mesh.search.ProjectRawSearchEndpointImpl;
import com.elbedor.mesh.search.ProjectSearchEndpointImpl;
import com.elbedor.mesh.search.RawSearchEndpointImpl;
import com.elbedor.mesh.search.SearchEndpointImpl;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.Vertx;

import javax.inject.Inject;
import javax.inject.Provider;

public class RestAPIVerticle extends AbstractVerticle {

	/**
	 * Router storage also sits behind a Provider, so separate get() calls can produce separate
	 * storages. Code that needs a single router must keep and reuse one result.
	 */
	@Inject
	protected Provider<RouterStorageImpl> routerStorage;
	@Inject
	protected Provider<UserEndpoint> userEndpoint;
	@Inject
	protected Provider<RoleEndpoint> roleEndpoint;
	@Inject
	protected Provider<GroupEndpoint> groupEndpoint;
	@Inject
	protected Provider<ProjectEndpoint> projectEndpoint;
	@Inject
	protected Provider<NodeEndpoint> nodeEndpoint;
	@Inject
	protected Provider<TagFamilyEndpoint> tagFamilyEndpoint;
	@Inject
	protected Provider<BranchEndpoint> branchEndpoint;
	@Inject
	protected Provider<SchemaEndpoint> schemaEndpoint;
	@Inject
	protected Provider<ProjectSearchEndpointImpl> projectSearchEndpoint;
	@Inject
	protected Provider<ProjectRawSearchEndpointImpl> projectRawSearchEndpoint;
	@Inject
	protected Provider<ProjectSchemaEndpoint> projectSchemaEndpoint;
	@Inject
	protected Provider<ProjectInfoEndpoint> projectInfoEndpoint;
	@Inject
	protected Provider<ProjectMicroschemaEndpoint> projectMicroschemaEndpoint;
	@Inject
	protected Provider<WebRootEndpoint> webrootEndpoint;
	@Inject
	protected Provider<WebRootFieldEndpoint> webrootFieldEndpoint;
	@Inject
	protected Provider<RestInfoEndpoint> restInfoEndpoint;
	@Inject
	protected Provider<UtilityEndpoint> utilityEndpoint;
	@Inject
	protected Provider<MicroschemaEndpoint> microschemaEndpoint;
	@Inject
	protected Provider<EventbusEndpoint> eventbusEndpoint;
	@Inject
	protected Provider<NavRootEndpoint> navrootEndpoint;
	@Inject
	protected Provider<AuthenticationEndpoint> authenticationEndpoint;
	@Inject
	protected Provider<SearchEndpointImpl> searchEndpoint;
	@Inject
	protected Provider<RawSearchEndpointImpl> rawSearchEndpoint;
	@Inject
	protected Provider<GraphQLEndpoint> graphqlEndpoint;
	@Inject
	protected Provider<AdminEndpoint> adminEndpoint;
	@Inject
	protected Provider<HealthEndpoint> healthEndpoint;
	/**
	 * Injected directly rather than through a Provider, so this verticle holds one registry
	 * reference for its whole life.
	 */
	@Inject
	protected RouterStorageRegistryImpl routerStorageRegistry;
	/**
	 * The reactive wrapper and the core Vert.x instance are both injected directly, not through
	 * Lazy, so each must already be constructible when the verticle is built.
	 */
	@Inject
	protected io.vertx.reactivex.core.Vertx rxVertx;
	@Inject
	protected Vertx vertx;
	@Inject
	protected MeshOptions meshOptions;

	/**
	 * The empty constructor lets Dagger create the verticle and then set the fields. No injected
	 * field holds a value while the constructor runs, and all of them must stay non-private for
	 * field injection to reach them.
	 */
	@Inject
	public RestAPIVerticle() {
	}
}
