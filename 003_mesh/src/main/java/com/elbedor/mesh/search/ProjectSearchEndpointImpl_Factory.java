/*
 * Builds ProjectSearchEndpointImpl instances for Dagger. Unlike the raw project endpoint, the
 * database and all three search handlers go through the constructor, and the only field injected
 * afterwards is LocalConfigApi, set through the AbstractInternalEndpoint superclass injector.
 * Every get() call asks each of the seven providers for a value, so the result is a new endpoint
 * each time.
 */
package com.elbedor.mesh.search;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;
import com.elbedor.mesh.search.index.node.NodeSearchHandler;
import com.elbedor.mesh.search.index.tag.TagSearchHandler;
import com.elbedor.mesh.search.index.tagfamily.TagFamilySearchHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectSearchEndpointImpl_Factory
    implements Factory<ProjectSearchEndpointImpl> {
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<Database> dbProvider;

  private final Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider;

  private final Provider<TagSearchHandler> tagSearchHandlerProvider;

  private final Provider<NodeSearchHandler> nodeSearchHandlerProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  /**
   * The parameter order is tag family, tag, node, which differs from
   * ProjectRawSearchEndpointImpl_Factory; since the types are distinct, a mismatch shows up as a
   * compile error.
   */
  public ProjectSearchEndpointImpl_Factory(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<Database> dbProvider,
      Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider,
      Provider<TagSearchHandler> tagSearchHandlerProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    this.chainProvider = chainProvider;
    this.bootProvider = bootProvider;
    this.dbProvider = dbProvider;
    this.tagFamilySearchHandlerProvider = tagFamilySearchHandlerProvider;
    this.tagSearchHandlerProvider = tagSearchHandlerProvider;
    this.nodeSearchHandlerProvider = nodeSearchHandlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
  }

  @Override
  public ProjectSearchEndpointImpl get() {
    // Provider values are taken in argument order. If one get() throws, no endpoint is created,
    // but providers earlier in the list have already been asked for their values.
    ProjectSearchEndpointImpl instance =
        new ProjectSearchEndpointImpl(
            chainProvider.get(),
            bootProvider.get(),
            dbProvider.get(),
            tagFamilySearchHandlerProvider.get(),
            tagSearchHandlerProvider.get(),
            nodeSearchHandlerProvider.get());
    // LocalConfigApi is the only value set after construction, so the constructor cannot use it.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    return instance;
  }

  public static ProjectSearchEndpointImpl_Factory create(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<Database> dbProvider,
      Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider,
      Provider<TagSearchHandler> tagSearchHandlerProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider) {
    return new ProjectSearchEndpointImpl_Factory(
        chainProvider,
        bootProvider,
        dbProvider,
        tagFamilySearchHandlerProvider,
        tagSearchHandlerProvider,
        nodeSearchHandlerProvider,
        localConfigApiProvider);
  }

  /**
   * Builds the endpoint from ready values and skips LocalConfigApi; callers must inject it
   * themselves.
   */
  public static ProjectSearchEndpointImpl newInstance(
      MeshAuthChainImpl chain,
      BootstrapInitializer boot,
      Database db,
      TagFamilySearchHandler tagFamilySearchHandler,
      TagSearchHandler tagSearchHandler,
      NodeSearchHandler nodeSearchHandler) {
    return new ProjectSearchEndpointImpl(
        chain, boot, db, tagFamilySearchHandler, tagSearchHandler, nodeSearchHandler);
  }
}
