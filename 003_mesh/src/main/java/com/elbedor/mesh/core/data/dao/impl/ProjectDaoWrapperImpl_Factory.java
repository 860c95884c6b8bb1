/*
 * Builds ProjectDaoWrapperImpl instances through Dagger's Factory contract. The three providers
 * are stored once, and every get() call assembles a new wrapper from them. BootstrapInitializer
 * and PermissionPropertiesImpl reach the wrapper as Lazy handles, while RouterStorageRegistry is
 * resolved right away.
 */
package com.elbedor.mesh.core.data.dao.impl;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl;
import com.elbedor.mesh.router.RouterStorageRegistry;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectDaoWrapperImpl_Factory implements Factory<ProjectDaoWrapperImpl> {
  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<PermissionPropertiesImpl> permissionsProvider;

  private final Provider<RouterStorageRegistry> routerStorageRegistryProvider;

  public ProjectDaoWrapperImpl_Factory(Provider<BootstrapInitializer> bootProvider,
      Provider<PermissionPropertiesImpl> permissionsProvider,
      Provider<RouterStorageRegistry> routerStorageRegistryProvider) {
    this.bootProvider = bootProvider;
    this.permissionsProvider = permissionsProvider;
    this.routerStorageRegistryProvider = routerStorageRegistryProvider;
  }

  @Override
  public ProjectDaoWrapperImpl get() {
    // Each call creates new DoubleCheck wrappers, so each wrapper memoizes its own first lookup.
    // The registry provider is called now, so a failure there surfaces in this get() rather than
    // later.
    return newInstance(DoubleCheck.lazy(bootProvider), DoubleCheck.lazy(permissionsProvider), routerStorageRegistryProvider.get());
  }

  public static ProjectDaoWrapperImpl_Factory create(Provider<BootstrapInitializer> bootProvider,
      Provider<PermissionPropertiesImpl> permissionsProvider,
      Provider<RouterStorageRegistry> routerStorageRegistryProvider) {
    return new ProjectDaoWrapperImpl_Factory(bootProvider, permissionsProvider, routerStorageRegistryProvider);
  }

  /**
   * Lets callers that already hold Lazy handles build the wrapper without going through the stored
   * providers.
   */
  public static ProjectDaoWrapperImpl newInstance(Lazy<BootstrapInitializer> boot,
      Lazy<PermissionPropertiesImpl> permissions, RouterStorageRegistry routerStorageRegistry) {
    return new ProjectDaoWrapperImpl(boot, permissions, routerStorageRegistry);
  }
}
