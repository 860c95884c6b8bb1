/*
 * Scoped holder for binary data access. It keeps deferred handles to the bootstrap initializer and
 * the permission properties, and takes the Binaries implementation eagerly.
 */
package com.elbedor.mesh.core.data.dao.impl;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.binary.Binaries;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BinaryDaoWrapperImpl {

	protected final Lazy<BootstrapInitializer> boot;
	protected final Lazy<PermissionPropertiesImpl> permissions;
	/**
	 * Binaries is injected directly, so it is built before this wrapper. Its own Database handle
	 * stays deferred.
	 */
	protected final Binaries binaries;

	@Inject
	public BinaryDaoWrapperImpl(Lazy<BootstrapInitializer> boot, Lazy<PermissionPropertiesImpl> permissions, Binaries binaries) {
		this.boot = boot;
		this.permissions = permissions;
		this.binaries = binaries;
	}
}
