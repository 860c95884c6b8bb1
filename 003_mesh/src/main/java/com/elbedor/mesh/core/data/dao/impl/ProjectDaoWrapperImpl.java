/*
 * Scoped project DAO wrapper holding deferred bootstrap and permission handles and the router
 * storage registry. Its DaoTransformable type matches PageTransformer's map values.
 */
package com.elbedor.mesh.core.data.dao.impl;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.data.dao.DaoTransformable;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl;
import com.elbedor.mesh.core.rest.common.RestModel;
import com.elbedor.mesh.router.RouterStorageRegistry;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProjectDaoWrapperImpl implements DaoTransformable<HibCoreElement, RestModel> {

	protected final Lazy<BootstrapInitializer> boot;
	protected final Lazy<PermissionPropertiesImpl> permissions;
	/**
	 * Unlike boot and permissions, the registry is taken eagerly, so it is built before this
	 * wrapper and is ready as soon as the constructor returns.
	 */
	protected final RouterStorageRegistry routerStorageRegistry;

	@Inject
	public ProjectDaoWrapperImpl(Lazy<BootstrapInitializer> boot, Lazy<PermissionPropertiesImpl> permissions, RouterStorageRegistry routerStorageRegistry) {
		this.boot = boot;
		this.permissions = permissions;
		this.routerStorageRegistry = routerStorageRegistry;
	}
}
