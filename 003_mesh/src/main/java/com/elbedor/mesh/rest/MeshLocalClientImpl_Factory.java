/*
 * Builds MeshLocalClientImpl objects for Dagger by pairing a no-argument constructor with member
 * injection. Nineteen javax.inject providers, one per dependency, are captured at construction and
 * kept until get() is called. Each get() call creates a new client, asks every provider for its
 * value once, and passes that value to the matching MeshLocalClientImpl_MembersInjector method
 * before returning the client. The static create() does the same as the constructor, and
 * newInstance() skips injection entirely.
 */
package com.elbedor.mesh.rest;

import com.elbedor.mesh.core.endpoint.admin.AdminHandler;
import com.elbedor.mesh.core.endpoint.admin.plugin.PluginHandler;
import com.elbedor.mesh.core.endpoint.auth.AuthenticationRestHandler;
import com.elbedor.mesh.core.endpoint.branch.BranchCrudHandler;
import com.elbedor.mesh.core.endpoint.group.GroupCrudHandler;
import com.elbedor.mesh.core.endpoint.microschema.MicroschemaCrudHandler;
import com.elbedor.mesh.core.endpoint.node.BinaryUploadHandlerImpl;
import com.elbedor.mesh.core.endpoint.node.NodeCrudHandler;
import com.elbedor.mesh.core.endpoint.project.ProjectCrudHandler;
import com.elbedor.mesh.core.endpoint.role.RoleCrudHandlerImpl;
import com.elbedor.mesh.core.endpoint.schema.SchemaCrudHandler;
import com.elbedor.mesh.core.endpoint.tag.TagCrudHandler;
import com.elbedor.mesh.core.endpoint.tagfamily.TagFamilyCrudHandler;
import com.elbedor.mesh.core.endpoint.user.UserCrudHandler;
import com.elbedor.mesh.core.endpoint.utility.UtilityHandler;
import com.elbedor.mesh.core.endpoint.webroot.WebRootHandler;
import com.elbedor.mesh.core.endpoint.webrootfield.WebRootFieldHandler;
import com.elbedor.mesh.search.index.AdminIndexHandler;

import dagger.internal.Factory;

import io.vertx.core.Vertx;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory contract, so a component can call get() whenever it needs a client;
 * whether the handlers inside repeat across clients depends on the providers, not on this class.
 */
public final class MeshLocalClientImpl_Factory implements Factory<MeshLocalClientImpl> {
  /**
   * Each field holds a provider rather than a resolved handler, so no handler is fetched until
   * get() runs, and each get() fetches again.
   */
  private final Provider<UserCrudHandler> userCrudHandlerProvider;

  private final Provider<RoleCrudHandlerImpl> roleCrudHandlerProvider;

  private final Provider<GroupCrudHandler> groupCrudHandlerProvider;

  private final Provider<SchemaCrudHandler> schemaCrudHandlerProvider;

  private final Provider<MicroschemaCrudHandler> microschemaCrudHandlerProvider;

  private final Provider<TagCrudHandler> tagCrudHandlerProvider;

  private final Provider<TagFamilyCrudHandler> tagFamilyCrudHandlerProvider;

  private final Provider<ProjectCrudHandler> projectCrudHandlerProvider;

  private final Provider<NodeCrudHandler> nodeCrudHandlerProvider;

  /**
   * Supplies the BinaryUploadHandlerImpl that get() passes to injectFieldAPIHandler; the field
   * name differs from the type, but the pairing is fixed by the constructor's parameter order.
   */
  private final Provider<BinaryUploadHandlerImpl> fieldAPIHandlerProvider;

  private final Provider<WebRootHandler> webrootHandlerProvider;

  private final Provider<WebRootFieldHandler> webrootFieldHandlerProvider;

  private final Provider<AdminHandler> adminHandlerProvider;

  private final Provider<AdminIndexHandler> adminIndexHandlerProvider;

  private final Provider<AuthenticationRestHandler> authRestHandlerProvider;

  private final Provider<UtilityHandler> utilityHandlerProvider;

  private final Provider<BranchCrudHandler> branchCrudHandlerProvider;

  private final Provider<PluginHandler> pluginHandlerProvider;

  /**
   * The Vert.x instance is resolved the same way as the handlers, through its provider on every
   * get(), and injected last.
   */
  private final Provider<Vertx> vertxProvider;

  /**
   * Parameters are positional, all of the javax.inject Provider type with different type
   * arguments; callers must pass them in exactly this order. No argument is checked for null, so a
   * null provider is accepted here and only fails with a NullPointerException when get() calls it.
   */
  public MeshLocalClientImpl_Factory(
      Provider<UserCrudHandler> userCrudHandlerProvider,
      Provider<RoleCrudHandlerImpl> roleCrudHandlerProvider,
      Provider<GroupCrudHandler> groupCrudHandlerProvider,
      Provider<SchemaCrudHandler> schemaCrudHandlerProvider,
      Provider<MicroschemaCrudHandler> microschemaCrudHandlerProvider,
      Provider<TagCrudHandler> tagCrudHandlerProvider,
      Provider<TagFamilyCrudHandler> tagFamilyCrudHandlerProvider,
      Provider<ProjectCrudHandler> projectCrudHandlerProvider,
      Provider<NodeCrudHandler> nodeCrudHandlerProvider,
      Provider<BinaryUploadHandlerImpl> fieldAPIHandlerProvider,
      Provider<WebRootHandler> webrootHandlerProvider,
      Provider<WebRootFieldHandler> webrootFieldHandlerProvider,
      Provider<AdminHandler> adminHandlerProvider,
      Provider<AdminIndexHandler> adminIndexHandlerProvider,
      Provider<AuthenticationRestHandler> authRestHandlerProvider,
      Provider<UtilityHandler> utilityHandlerProvider,
      Provider<BranchCrudHandler> branchCrudHandlerProvider,
      Provider<PluginHandler> pluginHandlerProvider,
      Provider<Vertx> vertxProvider) {
    // Plain field copies with no other work, so building the factory has no side effects on the
    // handlers themselves.
    this.userCrudHandlerProvider = userCrudHandlerProvider;
    this.roleCrudHandlerProvider = roleCrudHandlerProvider;
    this.groupCrudHandlerProvider = groupCrudHandlerProvider;
    this.schemaCrudHandlerProvider = schemaCrudHandlerProvider;
    this.microschemaCrudHandlerProvider = microschemaCrudHandlerProvider;
    this.tagCrudHandlerProvider = tagCrudHandlerProvider;
    this.tagFamilyCrudHandlerProvider = tagFamilyCrudHandlerProvider;
    this.projectCrudHandlerProvider = projectCrudHandlerProvider;
    this.nodeCrudHandlerProvider = nodeCrudHandlerProvider;
    this.fieldAPIHandlerProvider = fieldAPIHandlerProvider;
    this.webrootHandlerProvider = webrootHandlerProvider;
    this.webrootFieldHandlerProvider = webrootFieldHandlerProvider;
    this.adminHandlerProvider = adminHandlerProvider;
    this.adminIndexHandlerProvider = adminIndexHandlerProvider;
    this.authRestHandlerProvider = authRestHandlerProvider;
    this.utilityHandlerProvider = utilityHandlerProvider;
    this.branchCrudHandlerProvider = branchCrudHandlerProvider;
    this.pluginHandlerProvider = pluginHandlerProvider;
    this.vertxProvider = vertxProvider;
  }

  /**
   * Returns a newly constructed client on every call; the object is never cached in this class.
   */
  @Override
  public MeshLocalClientImpl get() {
    // The object exists before any dependency is set, so the MeshLocalClientImpl constructor runs
    // with none of the injected members present.
    MeshLocalClientImpl instance = new MeshLocalClientImpl();
    // From here on, each line calls one provider's get() and hands the result to the injector
    // method of the same name, nineteen in all; if any provider throws, the exception leaves get()
    // and the partly filled client is dropped.
    MeshLocalClientImpl_MembersInjector.injectUserCrudHandler(instance, userCrudHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectRoleCrudHandler(instance, roleCrudHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectGroupCrudHandler(instance, groupCrudHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectSchemaCrudHandler(instance, schemaCrudHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectMicroschemaCrudHandler(instance, microschemaCrudHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectTagCrudHandler(instance, tagCrudHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectTagFamilyCrudHandler(instance, tagFamilyCrudHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectProjectCrudHandler(instance, projectCrudHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectNodeCrudHandler(instance, nodeCrudHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectFieldAPIHandler(instance, fieldAPIHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectWebrootHandler(instance, webrootHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectWebrootFieldHandler(instance, webrootFieldHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectAdminHandler(instance, adminHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectAdminIndexHandler(instance, adminIndexHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectAuthRestHandler(instance, authRestHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectUtilityHandler(instance, utilityHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectBranchCrudHandler(instance, branchCrudHandlerProvider.get());
    MeshLocalClientImpl_MembersInjector.injectPluginHandler(instance, pluginHandlerProvider.get());
    // Vert.x is the final dependency set, after all handlers, in the same order as the constructor
    // parameters.
    MeshLocalClientImpl_MembersInjector.injectVertx(instance, vertxProvider.get());
    // By this point every one of the nineteen injector methods has been called once for this
    // instance.
    return instance;
  }

  /**
   * Static entry point with the same positional parameter list as the constructor; it forwards
   * every argument unchanged and adds no checks or caching.
   */
  public static MeshLocalClientImpl_Factory create(
      Provider<UserCrudHandler> userCrudHandlerProvider,
      Provider<RoleCrudHandlerImpl> roleCrudHandlerProvider,
      Provider<GroupCrudHandler> groupCrudHandlerProvider,
      Provider<SchemaCrudHandler> schemaCrudHandlerProvider,
      Provider<MicroschemaCrudHandler> microschemaCrudHandlerProvider,
      Provider<TagCrudHandler> tagCrudHandlerProvider,
      Provider<TagFamilyCrudHandler> tagFamilyCrudHandlerProvider,
      Provider<ProjectCrudHandler> projectCrudHandlerProvider,
      Provider<NodeCrudHandler> nodeCrudHandlerProvider,
      Provider<BinaryUploadHandlerImpl> fieldAPIHandlerProvider,
      Provider<WebRootHandler> webrootHandlerProvider,
      Provider<WebRootFieldHandler> webrootFieldHandlerProvider,
      Provider<AdminHandler> adminHandlerProvider,
      Provider<AdminIndexHandler> adminIndexHandlerProvider,
      Provider<AuthenticationRestHandler> authRestHandlerProvider,
      Provider<UtilityHandler> utilityHandlerProvider,
      Provider<BranchCrudHandler> branchCrudHandlerProvider,
      Provider<PluginHandler> pluginHandlerProvider,
      Provider<Vertx> vertxProvider) {
    return new MeshLocalClientImpl_Factory(
        userCrudHandlerProvider,
        roleCrudHandlerProvider,
        groupCrudHandlerProvider,
        schemaCrudHandlerProvider,
        microschemaCrudHandlerProvider,
        tagCrudHandlerProvider,
        tagFamilyCrudHandlerProvider,
        projectCrudHandlerProvider,
        nodeCrudHandlerProvider,
        fieldAPIHandlerProvider,
        webrootHandlerProvider,
        webrootFieldHandlerProvider,
        adminHandlerProvider,
        adminIndexHandlerProvider,
        authRestHandlerProvider,
        utilityHandlerProvider,
        branchCrudHandlerProvider,
        pluginHandlerProvider,
        vertxProvider);
  }

  /**
   * Returns a client built only by its no-argument constructor, with none of the nineteen
   * dependencies injected, so the caller must supply them before use.
   */
  public static MeshLocalClientImpl newInstance() {
    return new MeshLocalClientImpl();
  }
}
