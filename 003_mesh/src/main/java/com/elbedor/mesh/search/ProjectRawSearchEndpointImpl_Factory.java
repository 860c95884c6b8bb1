/*
 * Builds ProjectRawSearchEndpointImpl instances for Dagger in two phases. The constructor receives
 * only the auth chain and the bootstrap initializer. After that, LocalConfigApi is set through the
 * injector of the AbstractInternalEndpoint superclass, and the node, tag and tag-family search
 * handlers are set through the endpoint's own injector. Each get() call pulls a fresh value from
 * all six providers.
 */
package com.elbedor.mesh.search;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;
import com.elbedor.mesh.search.index.node.NodeSearchHandler;
import com.elbedor.mesh.search.index.tag.TagSearchHandler;
import com.elbedor.mesh.search.index.tagfamily.TagFamilySearchHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectRawSearchEndpointImpl_Factory
    implements Factory<ProjectRawSearchEndpointImpl> {
  /**
   * Only get() reads these providers; create and the constructor just store them without calling
   * get().
   */
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<NodeSearchHandler> nodeSearchHandlerProvider;

  private final Provider<TagSearchHandler> tagSearchHandlerProvider;

  private final Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider;

  public ProjectRawSearchEndpointImpl_Factory(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerProvider,
      Provider<TagSearchHandler> tagSearchHandlerProvider,
      Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider) {
    this.chainProvider = chainProvider;
    this.bootProvider = bootProvider;
    this.localConfigApiProvider = localConfigApiProvider;
    this.nodeSearchHandlerProvider = nodeSearchHandlerProvider;
    this.tagSearchHandlerProvider = tagSearchHandlerProvider;
    this.tagFamilySearchHandlerProvider = tagFamilySearchHandlerProvider;
  }

  @Override
  public ProjectRawSearchEndpointImpl get() {
    // Construction comes before any field injection, so none of the four injected fields is set
    // yet while the endpoint's constructor runs.
    ProjectRawSearchEndpointImpl instance =
        new ProjectRawSearchEndpointImpl(chainProvider.get(), bootProvider.get());
    // The superclass field is injected before the subclass handlers, following Dagger's order of
    // setting inherited members first.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    ProjectRawSearchEndpointImpl_MembersInjector.injectNodeSearchHandler(
        instance, nodeSearchHandlerProvider.get());
    ProjectRawSearchEndpointImpl_MembersInjector.injectTagSearchHandler(
        instance, tagSearchHandlerProvider.get());
    ProjectRawSearchEndpointImpl_MembersInjector.injectTagFamilySearchHandler(
        instance, tagFamilySearchHandlerProvider.get());
    return instance;
  }

  public static ProjectRawSearchEndpointImpl_Factory create(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerProvider,
      Provider<TagSearchHandler> tagSearchHandlerProvider,
      Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider) {
    return new ProjectRawSearchEndpointImpl_Factory(
        chainProvider,
        bootProvider,
        localConfigApiProvider,
        nodeSearchHandlerProvider,
        tagSearchHandlerProvider,
        tagFamilySearchHandlerProvider);
  }

  /**
   * Calls only the constructor. A caller using this directly must set LocalConfigApi and the three
   * search handlers itself, or those fields stay unset.
   */
  public static ProjectRawSearchEndpointImpl newInstance(
      MeshAuthChainImpl chain, BootstrapInitializer boot) {
    return new ProjectRawSearchEndpointImpl(chain, boot);
  }
}
