/*
 * Builds RestAPIVerticle objects for Dagger. It keeps one javax.inject.Provider for each of the
 * verticle's 31 dependencies. The constructor and the static create method only store those
 * providers and resolve nothing. Each get() call makes a new verticle with its no-argument
 * constructor and passes it to RestAPIVerticle_MembersInjector: first with 27 router-storage and
 * endpoint providers left unresolved, then with four values resolved on the spot. newInstance
 * bypasses the providers entirely and returns a verticle on which no inject method has been
 * called.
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

import dagger.internal.Factory;

import io.vertx.reactivex.core.Vertx;

import javax.inject.Provider;

/**
 * Turns off unchecked and raw-type warnings for the whole class so the generic provider handling
 * compiles quietly. It has no effect at run time, and the class is final, so it cannot be
 * subclassed to change how verticles are wired.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RestAPIVerticle_Factory implements Factory<RestAPIVerticle> {
  // Router storage and each endpoint provider are handed to the verticle as Provider objects,
  // never as values. Building the verticle therefore never asks these 27 providers for an
  // instance. Whether later requests yield one shared endpoint or a fresh one each time depends on
  // how each provider is bound.
  private final Provider<RouterStorageImpl> routerStorageProvider;

  private final Provider<UserEndpoint> userEndpointProvider;

  private final Provider<RoleEndpoint> roleEndpointProvider;

  private final Provider<GroupEndpoint> groupEndpointProvider;

  private final Provider<ProjectEndpoint> projectEndpointProvider;

  private final Provider<NodeEndpoint> nodeEndpointProvider;

  private final Provider<TagFamilyEndpoint> tagFamilyEndpointProvider;

  private final Provider<BranchEndpoint> branchEndpointProvider;

  private final Provider<SchemaEndpoint> schemaEndpointProvider;

  // The search providers are typed to concrete Impl classes rather than interfaces. Replacing one
  // with another implementation means changing this field, the matching constructor and create
  // parameters, and the inject method they feed.
  private final Provider<ProjectSearchEndpointImpl> projectSearchEndpointProvider;

  private final Provider<ProjectRawSearchEndpointImpl> projectRawSearchEndpointProvider;

  private final Provider<ProjectSchemaEndpoint> projectSchemaEndpointProvider;

  private final Provider<ProjectInfoEndpoint> projectInfoEndpointProvider;

  private final Provider<ProjectMicroschemaEndpoint> projectMicroschemaEndpointProvider;

  private final Provider<WebRootEndpoint> webrootEndpointProvider;

  private final Provider<WebRootFieldEndpoint> webrootFieldEndpointProvider;

  private final Provider<RestInfoEndpoint> restInfoEndpointProvider;

  private final Provider<UtilityEndpoint> utilityEndpointProvider;

  private final Provider<MicroschemaEndpoint> microschemaEndpointProvider;

  private final Provider<EventbusEndpoint> eventbusEndpointProvider;

  private final Provider<NavRootEndpoint> navrootEndpointProvider;

  private final Provider<AuthenticationEndpoint> authenticationEndpointProvider;

  private final Provider<SearchEndpointImpl> searchEndpointProvider;

  private final Provider<RawSearchEndpointImpl> rawSearchEndpointProvider;

  private final Provider<GraphQLEndpoint> graphqlEndpointProvider;

  private final Provider<AdminEndpoint> adminEndpointProvider;

  private final Provider<HealthEndpoint> healthEndpointProvider;

  // Unlike the 27 fields above it, this one and the three after it are resolved inside get(). So
  // the registry, both Vert.x handles and the options object are fetched while the verticle is
  // being wired, before it is returned.
  private final Provider<RouterStorageRegistryImpl> routerStorageRegistryProvider;

  // This provider supplies the reactive Vertx wrapper from io.vertx.reactivex. The next field
  // supplies the core io.vertx.core.Vertx. Each comes from its own provider, and nothing in this
  // class makes them refer to the same running Vert.x instance.
  private final Provider<Vertx> rxVertxProvider;

  private final Provider<io.vertx.core.Vertx> vertxProvider;

  // Fetched once per verticle in get(). Two verticles built by this factory get the same options
  // object only if the binding behind this provider returns the same instance.
  private final Provider<MeshOptions> meshOptionsProvider;

  public RestAPIVerticle_Factory(Provider<RouterStorageImpl> routerStorageProvider,
      Provider<UserEndpoint> userEndpointProvider, Provider<RoleEndpoint> roleEndpointProvider,
      Provider<GroupEndpoint> groupEndpointProvider,
      Provider<ProjectEndpoint> projectEndpointProvider, Provider<NodeEndpoint> nodeEndpointProvider,
      Provider<TagFamilyEndpoint> tagFamilyEndpointProvider,
      Provider<BranchEndpoint> branchEndpointProvider, Provider<SchemaEndpoint> schemaEndpointProvider,
      Provider<ProjectSearchEndpointImpl> projectSearchEndpointProvider,
      Provider<ProjectRawSearchEndpointImpl> projectRawSearchEndpointProvider,
      Provider<ProjectSchemaEndpoint> projectSchemaEndpointProvider,
      Provider<ProjectInfoEndpoint> projectInfoEndpointProvider,
      Provider<ProjectMicroschemaEndpoint> projectMicroschemaEndpointProvider,
      Provider<WebRootEndpoint> webrootEndpointProvider,
      Provider<WebRootFieldEndpoint> webrootFieldEndpointProvider,
      Provider<RestInfoEndpoint> restInfoEndpointProvider, Provider<UtilityEndpoint> utilityEndpointProvider,
      Provider<MicroschemaEndpoint> microschemaEndpointProvider,
      Provider<EventbusEndpoint> eventbusEndpointProvider, Provider<NavRootEndpoint> navrootEndpointProvider,
      Provider<AuthenticationEndpoint> authenticationEndpointProvider,
      Provider<SearchEndpointImpl> searchEndpointProvider,
      Provider<RawSearchEndpointImpl> rawSearchEndpointProvider,
      Provider<GraphQLEndpoint> graphqlEndpointProvider, Provider<AdminEndpoint> adminEndpointProvider,
      Provider<HealthEndpoint> healthEndpointProvider,
      Provider<RouterStorageRegistryImpl> routerStorageRegistryProvider, Provider<Vertx> rxVertxProvider,
      Provider<io.vertx.core.Vertx> vertxProvider, Provider<MeshOptions> meshOptionsProvider) {
    // Copies each argument into the field of the same name, in declaration order, without null
    // checks. A null argument surfaces only when get() runs. For the last four it throws a
    // NullPointerException when get() is called on it. For the other 27, the null is passed to the
    // inject method unchanged.
    this.routerStorageProvider = routerStorageProvider;
    this.userEndpointProvider = userEndpointProvider;
    this.roleEndpointProvider = roleEndpointProvider;
    this.groupEndpointProvider = groupEndpointProvider;
    this.projectEndpointProvider = projectEndpointProvider;
    this.nodeEndpointProvider = nodeEndpointProvider;
    this.tagFamilyEndpointProvider = tagFamilyEndpointProvider;
    this.branchEndpointProvider = branchEndpointProvider;
    this.schemaEndpointProvider = schemaEndpointProvider;
    this.projectSearchEndpointProvider = projectSearchEndpointProvider;
    this.projectRawSearchEndpointProvider = projectRawSearchEndpointProvider;
    this.projectSchemaEndpointProvider = projectSchemaEndpointProvider;
    this.projectInfoEndpointProvider = projectInfoEndpointProvider;
    this.projectMicroschemaEndpointProvider = projectMicroschemaEndpointProvider;
    this.webrootEndpointProvider = webrootEndpointProvider;
    this.webrootFieldEndpointProvider = webrootFieldEndpointProvider;
    this.restInfoEndpointProvider = restInfoEndpointProvider;
    this.utilityEndpointProvider = utilityEndpointProvider;
    this.microschemaEndpointProvider = microschemaEndpointProvider;
    this.eventbusEndpointProvider = eventbusEndpointProvider;
    this.navrootEndpointProvider = navrootEndpointProvider;
    this.authenticationEndpointProvider = authenticationEndpointProvider;
    this.searchEndpointProvider = searchEndpointProvider;
    this.rawSearchEndpointProvider = rawSearchEndpointProvider;
    this.graphqlEndpointProvider = graphqlEndpointProvider;
    this.adminEndpointProvider = adminEndpointProvider;
    this.healthEndpointProvider = healthEndpointProvider;
    this.routerStorageRegistryProvider = routerStorageRegistryProvider;
    this.rxVertxProvider = rxVertxProvider;
    this.vertxProvider = vertxProvider;
    this.meshOptionsProvider = meshOptionsProvider;
  }

  // Each call returns a brand-new verticle. Calling get() twice yields two separately wired
  // verticles that share only what the providers themselves choose to share.
  @Override
  public RestAPIVerticle get() {
    // Built with no arguments; every dependency arrives afterwards through the members injector.
    // Code in RestAPIVerticle's own constructor therefore runs before any of these 31 dependencies
    // are injected and cannot use them.
    RestAPIVerticle instance = new RestAPIVerticle();
    // Passes the provider itself, as with every line through the health endpoint. None of these
    // endpoints is created while the verticle is wired, so a failure while building an endpoint
    // cannot surface from get(). It surfaces only when something later asks that provider for an
    // instance.
    RestAPIVerticle_MembersInjector.injectRouterStorage(instance, routerStorageProvider);
    RestAPIVerticle_MembersInjector.injectUserEndpoint(instance, userEndpointProvider);
    RestAPIVerticle_MembersInjector.injectRoleEndpoint(instance, roleEndpointProvider);
    RestAPIVerticle_MembersInjector.injectGroupEndpoint(instance, groupEndpointProvider);
    RestAPIVerticle_MembersInjector.injectProjectEndpoint(instance, projectEndpointProvider);
    RestAPIVerticle_MembersInjector.injectNodeEndpoint(instance, nodeEndpointProvider);
    RestAPIVerticle_MembersInjector.injectTagFamilyEndpoint(instance, tagFamilyEndpointProvider);
    RestAPIVerticle_MembersInjector.injectBranchEndpoint(instance, branchEndpointProvider);
    RestAPIVerticle_MembersInjector.injectSchemaEndpoint(instance, schemaEndpointProvider);
    RestAPIVerticle_MembersInjector.injectProjectSearchEndpoint(instance, projectSearchEndpointProvider);
    RestAPIVerticle_MembersInjector.injectProjectRawSearchEndpoint(instance, projectRawSearchEndpointProvider);
    RestAPIVerticle_MembersInjector.injectProjectSchemaEndpoint(instance, projectSchemaEndpointProvider);
    RestAPIVerticle_MembersInjector.injectProjectInfoEndpoint(instance, projectInfoEndpointProvider);
    RestAPIVerticle_MembersInjector.injectProjectMicroschemaEndpoint(instance, projectMicroschemaEndpointProvider);
    // The factory field is named webrootEndpointProvider, but the inject method uses "Webroot"
    // with a lowercase r. Renames on one side must be matched by hand on the other.
    RestAPIVerticle_MembersInjector.injectWebrootEndpoint(instance, webrootEndpointProvider);
    RestAPIVerticle_MembersInjector.injectWebrootFieldEndpoint(instance, webrootFieldEndpointProvider);
    RestAPIVerticle_MembersInjector.injectRestInfoEndpoint(instance, restInfoEndpointProvider);
    RestAPIVerticle_MembersInjector.injectUtilityEndpoint(instance, utilityEndpointProvider);
    RestAPIVerticle_MembersInjector.injectMicroschemaEndpoint(instance, microschemaEndpointProvider);
    RestAPIVerticle_MembersInjector.injectEventbusEndpoint(instance, eventbusEndpointProvider);
    RestAPIVerticle_MembersInjector.injectNavrootEndpoint(instance, navrootEndpointProvider);
    RestAPIVerticle_MembersInjector.injectAuthenticationEndpoint(instance, authenticationEndpointProvider);
    RestAPIVerticle_MembersInjector.injectSearchEndpoint(instance, searchEndpointProvider);
    RestAPIVerticle_MembersInjector.injectRawSearchEndpoint(instance, rawSearchEndpointProvider);
    RestAPIVerticle_MembersInjector.injectGraphqlEndpoint(instance, graphqlEndpointProvider);
    RestAPIVerticle_MembersInjector.injectAdminEndpoint(instance, adminEndpointProvider);
    RestAPIVerticle_MembersInjector.injectHealthEndpoint(instance, healthEndpointProvider);
    // From here on, each provider's get() runs before its inject call, in this order: registry,
    // reactive Vertx, core Vertx, options. If producing one of them throws, the exception leaves
    // this method and later values are not fetched. For example, a failure in vertxProvider means
    // meshOptionsProvider is never called and no verticle is returned.
    RestAPIVerticle_MembersInjector.injectRouterStorageRegistry(instance, routerStorageRegistryProvider.get());
    RestAPIVerticle_MembersInjector.injectRxVertx(instance, rxVertxProvider.get());
    RestAPIVerticle_MembersInjector.injectVertx(instance, vertxProvider.get());
    // Options are injected last. At this point all 27 providers and the other three resolved
    // values have already been passed to the verticle, so the order of these inject calls is
    // visible to any inject method that reads earlier state.
    RestAPIVerticle_MembersInjector.injectMeshOptions(instance, meshOptionsProvider.get());
    // The verticle is returned after all 31 inject calls in the order above. This factory does
    // nothing further with it, so any start-up logic belongs to whoever deploys it.
    return instance;
  }

  // Static entry point that only forwards its 31 arguments to the constructor. After it returns no
  // provider has been asked for anything, so creating the factory is cheap, and dependency
  // failures are deferred until get() is called.
  public static RestAPIVerticle_Factory create(Provider<RouterStorageImpl> routerStorageProvider,
      Provider<UserEndpoint> userEndpointProvider, Provider<RoleEndpoint> roleEndpointProvider,
      Provider<GroupEndpoint> groupEndpointProvider,
      Provider<ProjectEndpoint> projectEndpointProvider, Provider<NodeEndpoint> nodeEndpointProvider,
      Provider<TagFamilyEndpoint> tagFamilyEndpointProvider,
      Provider<BranchEndpoint> branchEndpointProvider, Provider<SchemaEndpoint> schemaEndpointProvider,
      Provider<ProjectSearchEndpointImpl> projectSearchEndpointProvider,
      Provider<ProjectRawSearchEndpointImpl> projectRawSearchEndpointProvider,
      Provider<ProjectSchemaEndpoint> projectSchemaEndpointProvider,
      Provider<ProjectInfoEndpoint> projectInfoEndpointProvider,
      Provider<ProjectMicroschemaEndpoint> projectMicroschemaEndpointProvider,
      Provider<WebRootEndpoint> webrootEndpointProvider,
      Provider<WebRootFieldEndpoint> webrootFieldEndpointProvider,
      Provider<RestInfoEndpoint> restInfoEndpointProvider, Provider<UtilityEndpoint> utilityEndpointProvider,
      Provider<MicroschemaEndpoint> microschemaEndpointProvider,
      Provider<EventbusEndpoint> eventbusEndpointProvider, Provider<NavRootEndpoint> navrootEndpointProvider,
      Provider<AuthenticationEndpoint> authenticationEndpointProvider,
      Provider<SearchEndpointImpl> searchEndpointProvider,
      Provider<RawSearchEndpointImpl> rawSearchEndpointProvider,
      Provider<GraphQLEndpoint> graphqlEndpointProvider, Provider<AdminEndpoint> adminEndpointProvider,
      Provider<HealthEndpoint> healthEndpointProvider,
      Provider<RouterStorageRegistryImpl> routerStorageRegistryProvider, Provider<Vertx> rxVertxProvider,
      Provider<io.vertx.core.Vertx> vertxProvider, Provider<MeshOptions> meshOptionsProvider) {
    // The argument order here must match the constructor's parameter list. Mismatched generic
    // types would be rejected at compile time, but two parameters with the same Provider type
    // swapped here would compile and inject the wrong object.
    return new RestAPIVerticle_Factory(routerStorageProvider, userEndpointProvider, roleEndpointProvider, groupEndpointProvider, projectEndpointProvider, nodeEndpointProvider, tagFamilyEndpointProvider, branchEndpointProvider, schemaEndpointProvider, projectSearchEndpointProvider, projectRawSearchEndpointProvider, projectSchemaEndpointProvider, projectInfoEndpointProvider, projectMicroschemaEndpointProvider, webrootEndpointProvider, webrootFieldEndpointProvider, restInfoEndpointProvider, utilityEndpointProvider, microschemaEndpointProvider, eventbusEndpointProvider, navrootEndpointProvider, authenticationEndpointProvider, searchEndpointProvider, rawSearchEndpointProvider, graphqlEndpointProvider, adminEndpointProvider, healthEndpointProvider, routerStorageRegistryProvider, rxVertxProvider, vertxProvider, meshOptionsProvider);
  }

  // Makes a verticle without touching any provider or the members injector. Every field the inject
  // methods would normally set keeps whatever value RestAPIVerticle's constructor gives it, so a
  // caller must inject the dependencies before the verticle is used.
  public static RestAPIVerticle newInstance() {
    return new RestAPIVerticle();
  }
}
