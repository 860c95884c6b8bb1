/*
 * Sets the two injected fields, transforer and mappingProvider, on an existing
 * TagIndexHandlerImpl. injectMembers pulls a value from each Provider and routes it through the
 * same static setters the factory uses.
 */
package com.elbedor.mesh.search.index.tag;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TagIndexHandlerImpl_MembersInjector implements MembersInjector<TagIndexHandlerImpl> {
  private final Provider<TagTransformer> transforerProvider;

  private final Provider<TagMappingProvider> mappingProvider;

  public TagIndexHandlerImpl_MembersInjector(Provider<TagTransformer> transforerProvider,
      Provider<TagMappingProvider> mappingProvider) {
    this.transforerProvider = transforerProvider;
    this.mappingProvider = mappingProvider;
  }

  public static MembersInjector<TagIndexHandlerImpl> create(
      Provider<TagTransformer> transforerProvider,
      Provider<TagMappingProvider> mappingProvider) {
    return new TagIndexHandlerImpl_MembersInjector(transforerProvider, mappingProvider);
  }

  @Override
  public void injectMembers(TagIndexHandlerImpl instance) {
    // Transformer first, mapping provider second; repeated calls replace both fields with fresh
    // provider results.
    injectTransforer(instance, transforerProvider.get());
    injectMappingProvider(instance, mappingProvider.get());
  }

  public static void injectTransforer(TagIndexHandlerImpl instance, TagTransformer transforer) {
    // Direct write to the field, which therefore cannot be private; this class needs the handler's
    // package.
    instance.transforer = transforer;
  }

  public static void injectMappingProvider(TagIndexHandlerImpl instance,
      TagMappingProvider mappingProvider) {
    instance.mappingProvider = mappingProvider;
  }
}
