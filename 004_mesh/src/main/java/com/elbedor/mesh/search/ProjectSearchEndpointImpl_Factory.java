/*
 * Builds ProjectSearchEndpointImpl, which takes the MeshAuthChainImpl, BootstrapInitializer,
 * Database and three search handlers as constructor arguments. Only the inherited LocalConfigApi
 * and Database fields of AbstractInternalEndpoint are set afterward, through that class's static
 * setters. Providers are held until get(), which resolves them and returns a new instance on every
 * call. newInstance builds the object from ready values but skips the field step.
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

public final class ProjectSearchEndpointImpl_Factory implements 
    Factory<ProjectSearchEndpointImpl> {
  private final Provider<MeshAuthChainImpl> chainProvider;
  private final Provider<BootstrapInitializer> bootProvider;
  private final Provider<Database> dbProvider;
  private final Provider<TagFamilySearchHandler> tagFamilySearchHandlerProvider;
  private final Provider<TagSearchHandler> tagSearchHandlerProvider;
  private final Provider<NodeSearchHandler> nodeSearchHandlerProvider;
  private final Provider<LocalConfigApi> localConfigApiProvider;

  /**
   * The parameter order follows the constructor's argument order, with db and the three handlers
   * right after boot. localConfigApi, which is only field-injected, comes last.
   */
  public ProjectSearchEndpointImpl_Factory(Provider<MeshAuthChainImpl> chainProvider,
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
    // Arguments are passed in the constructor's order: chain, boot, db, then the tag family, tag
    // and node handlers.
    ProjectSearchEndpointImpl instance = new ProjectSearchEndpointImpl(chainProvider.get(), 
        bootProvider.get(), dbProvider.get(), tagFamilySearchHandlerProvider.get(), 
        tagSearchHandlerProvider.get(), nodeSearchHandlerProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, 
        localConfigApiProvider.get());
    // dbProvider.get() is called again here, apart from the call whose result went to the
    // constructor, so the injected db field holds the result of this second call.
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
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
    return new ProjectSearchEndpointImpl_Factory(chainProvider, bootProvider, dbProvider, 
        tagFamilySearchHandlerProvider, tagSearchHandlerProvider, nodeSearchHandlerProvider, 
        localConfigApiProvider);
  }

  /**
   * Runs only the constructor, so this method does not set the inherited localConfigApi field or
   * the field set by injectDb.
   */
  public static ProjectSearchEndpointImpl newInstance(MeshAuthChainImpl chain, 
      BootstrapInitializer boot, Database db, TagFamilySearchHandler tagFamilySearchHandler, 
      TagSearchHandler tagSearchHandler, NodeSearchHandler nodeSearchHandler) {
    return new ProjectSearchEndpointImpl(chain, boot, db, tagFamilySearchHandler, 
        tagSearchHandler, nodeSearchHandler);
  }
}
