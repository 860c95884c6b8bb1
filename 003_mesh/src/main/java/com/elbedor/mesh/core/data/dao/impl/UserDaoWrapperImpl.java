/*
 * Unscoped user DAO wrapper, so each injection gets a new instance. It holds deferred bootstrap,
 * permission and permission-cache handles and an eagerly injected password encoder. Its
 * DaoTransformable type fits PageTransformer's map.
 */
package com.elbedor.mesh.core.data.dao.impl;

import com.elbedor.mesh.cache.PermissionCache;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.data.dao.DaoTransformable;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl;
import com.elbedor.mesh.core.rest.common.RestModel;

import dagger.Lazy;
import org.springframework.security.crypto.password.PasswordEncoder;

import javax.inject.Inject;

public class UserDaoWrapperImpl implements DaoTransformable<HibCoreElement, RestModel> {

	protected final Lazy<BootstrapInitializer> boot;
	protected final Lazy<PermissionPropertiesImpl> permissions;
	/**
	 * This is Spring Security's PasswordEncoder interface. Dagger cannot construct an interface,
	 * so the component needs a binding for it before this wrapper can be built.
	 */
	protected final PasswordEncoder passwordEncoder;
	protected final Lazy<PermissionCache> permissionCache;

	@Inject
	public UserDaoWrapperImpl(Lazy<BootstrapInitializer> boot, Lazy<PermissionPropertiesImpl> permissions, PasswordEncoder passwordEncoder, Lazy<PermissionCache> permissionCache) {
		this.boot = boot;
		this.permissions = permissions;
		this.passwordEncoder = passwordEncoder;
		this.permissionCache = permissionCache;
	}
}
