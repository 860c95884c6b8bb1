/*
 * Scoped role DAO wrapper holding deferred bootstrap, permission-property and permission-cache
 * handles, plus an eagerly injected CommonDaoHelper. Its DaoTransformable type fits
 * PageTransformer's map.
 */
package com.elbedor.mesh.core.data.dao.impl;

import com.elbedor.mesh.cache.PermissionCache;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.data.dao.DaoTransformable;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl;
import com.elbedor.mesh.core.rest.common.RestModel;
import com.elbedor.mesh.data.dao.util.CommonDaoHelper;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RoleDaoWrapperImpl implements DaoTransformable<HibCoreElement, RestModel> {

	protected final Lazy<BootstrapInitializer> boot;
	/**
	 * This must stay Lazy. PermissionPropertiesImpl takes RoleDaoWrapperImpl directly in its
	 * constructor, so a direct dependency here would form a cycle that Dagger rejects. Lazy defers
	 * the lookup until get(), which breaks the cycle.
	 */
	protected final Lazy<PermissionPropertiesImpl> permissions;
	protected final Lazy<PermissionCache> permissionCache;
	protected final CommonDaoHelper commonDaoHelper;

	@Inject
	public RoleDaoWrapperImpl(Lazy<BootstrapInitializer> boot, Lazy<PermissionPropertiesImpl> permissions, Lazy<PermissionCache> permissionCache, CommonDaoHelper commonDaoHelper) {
		this.boot = boot;
		this.permissions = permissions;
		this.permissionCache = permissionCache;
		this.commonDaoHelper = commonDaoHelper;
	}
}
