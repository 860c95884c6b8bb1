/*
 * Unscoped tag DAO wrapper holding deferred bootstrap and permission handles. Each injection gets
 * its own instance, and its DaoTransformable type fits PageTransformer's map.
 */
package com.elbedor.mesh.core.data.dao.impl;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.data.dao.DaoTransformable;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl;
import com.elbedor.mesh.core.rest.common.RestModel;

import dagger.Lazy;

import javax.inject.Inject;

public class TagDaoWrapperImpl implements DaoTransformable<HibCoreElement, RestModel> {

	protected final Lazy<BootstrapInitializer> boot;
	/**
	 * This handle is resolved on the first get(), after which it returns the same singleton.
	 */
	protected final Lazy<PermissionPropertiesImpl> permissions;

	@Inject
	public TagDaoWrapperImpl(Lazy<BootstrapInitializer> boot, Lazy<PermissionPropertiesImpl> permissions) {
		this.boot = boot;
		this.permissions = permissions;
	}
}
