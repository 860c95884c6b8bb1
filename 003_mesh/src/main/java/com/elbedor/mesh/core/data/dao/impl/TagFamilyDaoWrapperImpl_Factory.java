/*
 * Hands out new TagFamilyDaoWrapperImpl instances to Dagger, each built from the same two
 * providers. BootstrapInitializer and PermissionPropertiesImpl are wrapped as Lazy, so neither is
 * resolved while the object graph is being wired.
 */
package com.elbedor.mesh.core.data.dao.impl;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagFamilyDaoWrapperImpl_Factory implements Factory<TagFamilyDaoWrapperImpl> {
  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<PermissionPropertiesImpl> permissionsProvider;

  public TagFamilyDaoWrapperImpl_Factory(Provider<BootstrapInitializer> bootProvider,
      Provider<PermissionPropertiesImpl> permissionsProvider) {
    this.bootProvider = bootProvider;
    this.permissionsProvider = permissionsProvider;
  }

  @Override
  public TagFamilyDaoWrapperImpl get() {
    // DoubleCheck.lazy calls the underlying provider at most once per wrapper, on the first
    // Lazy.get(), and caches that result.
    return newInstance(DoubleCheck.lazy(bootProvider), DoubleCheck.lazy(permissionsProvider));
  }

  public static TagFamilyDaoWrapperImpl_Factory create(
      Provider<BootstrapInitializer> bootProvider,
      Provider<PermissionPropertiesImpl> permissionsProvider) {
    return new TagFamilyDaoWrapperImpl_Factory(bootProvider, permissionsProvider);
  }

  /**
   * Skips the providers entirely; the caller owns the Lazy handles passed in.
   */
  public static TagFamilyDaoWrapperImpl newInstance(Lazy<BootstrapInitializer> boot,
      Lazy<PermissionPropertiesImpl> permissions) {
    return new TagFamilyDaoWrapperImpl(boot, permissions);
  }
}
