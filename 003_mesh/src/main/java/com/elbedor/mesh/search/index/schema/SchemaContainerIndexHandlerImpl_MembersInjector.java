/*
 * Fills in the transformer and mapping provider fields of a SchemaContainerIndexHandlerImpl that
 * already exists. injectMembers takes one value from each stored Provider and passes it to the
 * static setters, and the factory calls those same setters directly.
 */
package com.elbedor.mesh.search.index.schema;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SchemaContainerIndexHandlerImpl_MembersInjector implements MembersInjector<SchemaContainerIndexHandlerImpl> {
  private final Provider<SchemaTransformer> transformerProvider;

  private final Provider<SchemaMappingProvider> mappingProvider;

  public SchemaContainerIndexHandlerImpl_MembersInjector(
      Provider<SchemaTransformer> transformerProvider,
      Provider<SchemaMappingProvider> mappingProvider) {
    this.transformerProvider = transformerProvider;
    this.mappingProvider = mappingProvider;
  }

  public static MembersInjector<SchemaContainerIndexHandlerImpl> create(
      Provider<SchemaTransformer> transformerProvider,
      Provider<SchemaMappingProvider> mappingProvider) {
    return new SchemaContainerIndexHandlerImpl_MembersInjector(transformerProvider, mappingProvider);
  }

  @Override
  public void injectMembers(SchemaContainerIndexHandlerImpl instance) {
    // Same order as the factory uses, transformer then mapping provider; a second call overwrites
    // both fields with new provider results.
    injectTransformer(instance, transformerProvider.get());
    injectMappingProvider(instance, mappingProvider.get());
  }

  public static void injectTransformer(SchemaContainerIndexHandlerImpl instance,
      SchemaTransformer transformer) {
    // A plain field write, so the field cannot be private, and this class has to stay in the
    // handler's package.
    instance.transformer = transformer;
  }

  public static void injectMappingProvider(SchemaContainerIndexHandlerImpl instance,
      SchemaMappingProvider mappingProvider) {
    instance.mappingProvider = mappingProvider;
  }
}
