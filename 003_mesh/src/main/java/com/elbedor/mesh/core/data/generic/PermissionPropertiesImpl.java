/*
 * Scoped permission properties that take the role DAO wrapper directly. The wrappers reach this
 * class only through Lazy, which keeps the dependency cycle buildable.
 */
package com.elbedor.mesh.core.data.generic;

import com.elbedor.mesh.core.data.dao.impl.RoleDaoWrapperImpl;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PermissionPropertiesImpl implements PermissionProperties {

	protected final RoleDaoWrapperImpl roleDao;

	@Inject
	public PermissionPropertiesImpl(RoleDaoWrapperImpl roleDao) {
		this.roleDao = roleDao;
	}
}
