/*
 * Scoped language DAO wrapper holding deferred bootstrap and permission handles. Unlike most
 * wrappers here, it does not implement DaoTransformable, so it cannot be a value in
 * PageTransformer's map.
 */
package com.elbedor.mesh.core.data.dao.impl;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LanguageDaoWrapperImpl {

	protected final Lazy<BootstrapInitializer> boot;
	protected final Lazy<PermissionPropertiesImpl> permissions;

	@Inject
	public LanguageDaoWrapperImpl(Lazy<BootstrapInitializer> boot, Lazy<PermissionPropertiesImpl> permissions) {
		this.boot = boot;
		this.permissions = permissions;
	}
}
