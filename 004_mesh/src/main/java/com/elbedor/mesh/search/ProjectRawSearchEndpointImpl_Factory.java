/*
 * Builds a wired ProjectRawSearchEndpointImpl in two phases: the constructor takes the
 * MeshAuthChainImpl and the BootstrapInitializer, then static setters fill the remaining fields.
 * The LocalConfigApi and Database fields come from the AbstractInternalEndpoint setters, and the
 * node, tag and tag family handlers come from ProjectRawSearchEndpointImpl_MembersInjector. create
 * and the constructor only store providers. Nothing is resolved until get() runs, and each get()
 * call returns a new instance.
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

public final class ProjectRawSearchEndpointImpl_Factory implements 
    Factory<ProjectRawSearchEndpointImpl> {
  private final Provider<MeshAuthChainImpl> chainProvider;
  private final Provider<BootstrapInitializer> bootProvider;
  private final Provider<LocalConfigApi> localConfigApiProvider;
  private final Provider<Database> dbProvider;
  private final Provider<NodeSearchHandler> nodeSearchHandlerProvider;
  private final Provider<TagSearchHandler> tagSearchHandlerProvider;
  private final Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider;

  /**
   * Only stores the seven providers and queries none of them, so building the factory fetches no
   * dependency.
   */
  public ProjectRawSearchEndpointImpl_Factory(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<Database> dbProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerProvider,
      Provider<TagSearchHandler> tagSearchHandlerProvider,
      Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider) {  
    this.chainProvider = chainProvider;
    this.bootProvider = bootProvider;
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
    this.nodeSearchHandlerProvider = nodeSearchHandlerProvider;
    this.tagSearchHandlerProvider = tagSearchHandlerProvider;
    this.tagFamilySearchHandlerProvider = tagFamilySearchHandlerProvider;
  }

  @Override
  public ProjectRawSearchEndpointImpl get() {
    // The constructor must come first because the setters need an existing object, so the
    // constructor body runs before this factory assigns any of the five fields below.
    ProjectRawSearchEndpointImpl instance = 
        new ProjectRawSearchEndpointImpl(chainProvider.get(), bootProvider.get());
    // The two base-class fields are set before the three search handlers, and each provider is
    // queried exactly once per get() call.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, 
        localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
    ProjectRawSearchEndpointImpl_MembersInjector.injectNodeSearchHandler(instance, 
        nodeSearchHandlerProvider.get());
    ProjectRawSearchEndpointImpl_MembersInjector.injectTagSearchHandler(instance, 
        tagSearchHandlerProvider.get());
    ProjectRawSearchEndpointImpl_MembersInjector.injectTagFamilySearchHandler(instance, 
        tagFamilySearchHandlerProvider.get());
    return instance;
  }

  public static ProjectRawSearchEndpointImpl_Factory create(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<LocalConfigApi> localConfigApiProvider,
      Provider<Database> dbProvider,
      Provider<NodeSearchHandler> nodeSearchHandlerProvider,
      Provider<TagSearchHandler> tagSearchHandlerProvider,
      Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider) {
    return new ProjectRawSearchEndpointImpl_Factory(chainProvider, bootProvider, 
        localConfigApiProvider, dbProvider, nodeSearchHandlerProvider, tagSearchHandlerProvider, 
        tagFamilySearchHandlerProvider);
  }

  /**
   * Calls only the constructor, so this method sets none of the five injected fields on the
   * returned instance; they must be filled separately, for example through
   * ProjectRawSearchEndpointImpl_MembersInjector.
   */
  public static ProjectRawSearchEndpointImpl newInstance(
      MeshAuthChainImpl chain, BootstrapInitializer boot) {
    return new ProjectRawSearchEndpointImpl(chain, boot);
  }
}
