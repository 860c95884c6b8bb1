/*
 * Supplies RoleDaoWrapperImpl instances for Dagger. The constructor keeps four providers, and
 * get() turns them into one new wrapper per call. BootstrapInitializer, PermissionPropertiesImpl
 * and PermissionCache are handed over as Lazy handles, while CommonDaoHelper is fetched eagerly.
 */
package com.elbedor.mesh.core.data.dao.impl;

import com.elbedor.mesh.cache.PermissionCache;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl;
import com.elbedor.mesh.data.dao.util.CommonDaoHelper;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RoleDaoWrapperImpl_Factory implements Factory<RoleDaoWrapperImpl> {
  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<PermissionPropertiesImpl> permissionsProvider;

  private final Provider<PermissionCache> permissionCacheProvider;

  private final Provider<CommonDaoHelper> commonDaoHelperProvider;

  public RoleDaoWrapperImpl_Factory(Provider<BootstrapInitializer> bootProvider,
      Provider<PermissionPropertiesImpl> permissionsProvider,
      Provider<PermissionCache> permissionCacheProvider,
      Provider<CommonDaoHelper> commonDaoHelperProvider) {
    this.bootProvider = bootProvider;
    this.permissionsProvider = permissionsProvider;
    this.permissionCacheProvider = permissionCacheProvider;
    this.commonDaoHelperProvider = commonDaoHelperProvider;
  }

  @Override
  public RoleDaoWrapperImpl get() {
    // Only commonDaoHelperProvider.get() runs at this point. Each of the three DoubleCheck.lazy
    // wrappers calls its provider at most once, on its own first get(), and then keeps that value.
    // The argument order follows newInstance's parameter list.
    return newInstance(DoubleCheck.lazy(bootProvider), DoubleCheck.lazy(permissionsProvider), DoubleCheck.lazy(permissionCacheProvider), commonDaoHelperProvider.get());
  }

  /**
   * Static equivalent of the constructor that holds the providers without resolving any of them.
   */
  public static RoleDaoWrapperImpl_Factory create(Provider<BootstrapInitializer> bootProvider,
      Provider<PermissionPropertiesImpl> permissionsProvider,
      Provider<PermissionCache> permissionCacheProvider,
      Provider<CommonDaoHelper> commonDaoHelperProvider) {
    return new RoleDaoWrapperImpl_Factory(bootProvider, permissionsProvider, permissionCacheProvider, commonDaoHelperProvider);
  }

  /**
   * Builds the wrapper directly from handles the caller already owns, with no provider involved.
   */
  public static RoleDaoWrapperImpl newInstance(Lazy<BootstrapInitializer> boot,
      Lazy<PermissionPropertiesImpl> permissions, Lazy<PermissionCache> permissionCache,
      CommonDaoHelper commonDaoHelper) {
    return new RoleDaoWrapperImpl(boot, permissions, permissionCache, commonDaoHelper);
  }
}
