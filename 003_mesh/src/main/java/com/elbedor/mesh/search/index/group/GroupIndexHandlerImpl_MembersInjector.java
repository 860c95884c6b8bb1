/*
 * Assigns the transformer and mapping provider fields of an already built GroupIndexHandlerImpl.
 * injectMembers resolves both providers on each call, while the static methods let a factory
 * assign values it already holds.
 */
package com.elbedor.mesh.search.index.group;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupIndexHandlerImpl_MembersInjector implements MembersInjector<GroupIndexHandlerImpl> {
  private final Provider<GroupTransformer> transformerProvider;

  private final Provider<GroupMappingProvider> mappingProvider;

  public GroupIndexHandlerImpl_MembersInjector(Provider<GroupTransformer> transformerProvider,
      Provider<GroupMappingProvider> mappingProvider) {
    this.transformerProvider = transformerProvider;
    this.mappingProvider = mappingProvider;
  }

  public static MembersInjector<GroupIndexHandlerImpl> create(
      Provider<GroupTransformer> transformerProvider,
      Provider<GroupMappingProvider> mappingProvider) {
    return new GroupIndexHandlerImpl_MembersInjector(transformerProvider, mappingProvider);
  }

  @Override
  public void injectMembers(GroupIndexHandlerImpl instance) {
    injectTransformer(instance, transformerProvider.get());
    injectMappingProvider(instance, mappingProvider.get());
  }

  /**
   * Writes the field directly, relying on access from this package; a null argument is stored as
   * is.
   */
  public static void injectTransformer(GroupIndexHandlerImpl instance,
      GroupTransformer transformer) {
    instance.transformer = transformer;
  }

  public static void injectMappingProvider(GroupIndexHandlerImpl instance,
      GroupMappingProvider mappingProvider) {
    instance.mappingProvider = mappingProvider;
  }
}
