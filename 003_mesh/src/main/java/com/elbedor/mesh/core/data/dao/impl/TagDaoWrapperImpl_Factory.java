/*
 * Produces TagDaoWrapperImpl instances for Dagger. Both dependencies, BootstrapInitializer and
 * PermissionPropertiesImpl, stay unresolved until the wrapper first reads them through its Lazy
 * handles.
 */
package com.elbedor.mesh.core.data.dao.impl;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagDaoWrapperImpl_Factory implements Factory<TagDaoWrapperImpl> {
  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<PermissionPropertiesImpl> permissionsProvider;

  public TagDaoWrapperImpl_Factory(Provider<BootstrapInitializer> bootProvider,
      Provider<PermissionPropertiesImpl> permissionsProvider) {
    this.bootProvider = bootProvider;
    this.permissionsProvider = permissionsProvider;
  }

  @Override
  public TagDaoWrapperImpl get() {
    // Neither provider is called here. Each call builds new DoubleCheck wrappers, so two wrappers
    // from this factory do not share memoized lookups.
    return newInstance(DoubleCheck.lazy(bootProvider), DoubleCheck.lazy(permissionsProvider));
  }

  public static TagDaoWrapperImpl_Factory create(Provider<BootstrapInitializer> bootProvider,
      Provider<PermissionPropertiesImpl> permissionsProvider) {
    return new TagDaoWrapperImpl_Factory(bootProvider, permissionsProvider);
  }

  /**
   * Entry point for callers that already own Lazy handles.
   */
  public static TagDaoWrapperImpl newInstance(Lazy<BootstrapInitializer> boot,
      Lazy<PermissionPropertiesImpl> permissions) {
    return new TagDaoWrapperImpl(boot, permissions);
  }
}
