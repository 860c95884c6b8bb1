/*
 * Builds TagFamilyEndpoint objects for Dagger. The constructor receives the auth chain, the
 * bootstrap initializer and two handlers: TagCrudHandler from the tag package and
 * TagFamilyCrudHandler from this package. After construction, get() sets the local config API and
 * the database through the AbstractInternalEndpoint_MembersInjector helpers. The static create
 * method builds the factory without calling its constructor directly. The static newInstance
 * method builds an endpoint without that injection.
 */
package com.elbedor.mesh.core.endpoint.tagfamily;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.core.endpoint.tag.TagCrudHandler;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagFamilyEndpoint_Factory implements Factory<TagFamilyEndpoint> {
  private final Provider<MeshAuthChainImpl> chainProvider;

  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<TagCrudHandler> tagCrudHandlerProvider;

  private final Provider<TagFamilyCrudHandler> tagFamilyCrudHandlerProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<Database> dbProvider;

  /**
   * Only stores the six providers; none of them is called until get().
   */
  public TagFamilyEndpoint_Factory(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<TagCrudHandler> tagCrudHandlerProvider,
      Provider<TagFamilyCrudHandler> tagFamilyCrudHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    this.chainProvider = chainProvider;
    this.bootProvider = bootProvider;
    this.tagCrudHandlerProvider = tagCrudHandlerProvider;
    this.tagFamilyCrudHandlerProvider = tagFamilyCrudHandlerProvider;
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public TagFamilyEndpoint get() {
    // Arguments are evaluated left to right, so the providers run as chain, boot, tag handler,
    // then tag family handler. The two handler parameters have distinct types, so swapping them
    // would not compile.
    TagFamilyEndpoint instance = newInstance(chainProvider.get(),
        bootProvider.get(), tagCrudHandlerProvider.get(),
        tagFamilyCrudHandlerProvider.get());
    // Injection follows construction and sets the local config API before the database.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
    AbstractInternalEndpoint_MembersInjector.injectDb(instance, dbProvider.get());
    return instance;
  }

  public static TagFamilyEndpoint_Factory create(
      Provider<MeshAuthChainImpl> chainProvider,
      Provider<BootstrapInitializer> bootProvider,
      Provider<TagCrudHandler> tagCrudHandlerProvider,
      Provider<TagFamilyCrudHandler> tagFamilyCrudHandlerProvider,
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new TagFamilyEndpoint_Factory(chainProvider, bootProvider, tagCrudHandlerProvider, tagFamilyCrudHandlerProvider, localConfigApiProvider, dbProvider);
  }

  public static TagFamilyEndpoint newInstance(MeshAuthChainImpl chain,
      BootstrapInitializer boot, TagCrudHandler tagCrudHandler,
      TagFamilyCrudHandler tagFamilyCrudHandler) {
    return new TagFamilyEndpoint(chain, boot, tagCrudHandler, tagFamilyCrudHandler);
  }
}
