/*
 * Assembles UserDaoWrapperImpl instances for Dagger from four stored providers, creating a new
 * wrapper on every get() call. BootstrapInitializer, PermissionPropertiesImpl and PermissionCache
 * arrive in the wrapper as Lazy handles. The Spring Security PasswordEncoder is the only
 * dependency obtained eagerly, so it must be resolvable whenever get() runs.
 */
package com.elbedor.mesh.core.data.dao.impl;

import com.elbedor.mesh.cache.PermissionCache;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import org.springframework.security.crypto.password.PasswordEncoder;

public final class UserDaoWrapperImpl_Factory implements Factory<UserDaoWrapperImpl> {
  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<PermissionPropertiesImpl> permissionsProvider;

  private final Provider<PasswordEncoder> passwordEncoderProvider;

  private final Provider<PermissionCache> permissionCacheProvider;

  public UserDaoWrapperImpl_Factory(Provider<BootstrapInitializer> bootProvider,
      Provider<PermissionPropertiesImpl> permissionsProvider,
      Provider<PasswordEncoder> passwordEncoderProvider,
      Provider<PermissionCache> permissionCacheProvider) {
    this.bootProvider = bootProvider;
    this.permissionsProvider = permissionsProvider;
    this.passwordEncoderProvider = passwordEncoderProvider;
    this.permissionCacheProvider = permissionCacheProvider;
  }

  @Override
  public UserDaoWrapperImpl get() {
    // passwordEncoderProvider.get() executes immediately, so an exception from it escapes this
    // get(). The other three providers run only when the wrapper first reads the matching Lazy.
    return newInstance(DoubleCheck.lazy(bootProvider), DoubleCheck.lazy(permissionsProvider), passwordEncoderProvider.get(), DoubleCheck.lazy(permissionCacheProvider));
  }

  /**
   * Static alternative to the constructor with the same argument order; nothing is resolved at
   * this point.
   */
  public static UserDaoWrapperImpl_Factory create(Provider<BootstrapInitializer> bootProvider,
      Provider<PermissionPropertiesImpl> permissionsProvider,
      Provider<PasswordEncoder> passwordEncoderProvider,
      Provider<PermissionCache> permissionCacheProvider) {
    return new UserDaoWrapperImpl_Factory(bootProvider, permissionsProvider, passwordEncoderProvider, permissionCacheProvider);
  }

  /**
   * Used when the caller already holds a concrete encoder and Lazy handles for the rest.
   */
  public static UserDaoWrapperImpl newInstance(Lazy<BootstrapInitializer> boot,
      Lazy<PermissionPropertiesImpl> permissions, PasswordEncoder passwordEncoder,
      Lazy<PermissionCache> permissionCache) {
    return new UserDaoWrapperImpl(boot, permissions, passwordEncoder, permissionCache);
  }
}
