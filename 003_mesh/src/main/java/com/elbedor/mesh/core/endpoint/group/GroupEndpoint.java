/*
 * An internal endpoint that forwards the auth chain to its base class and keeps the group CRUD
 * handler in a final field.
 */
package com.elbedor.mesh.core.endpoint.group;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint;

import javax.inject.Inject;

public class GroupEndpoint extends AbstractInternalEndpoint {

	protected final GroupCrudHandler crudHandler;

	@Inject
	public GroupEndpoint(MeshAuthChainImpl chain, GroupCrudHandler crudHandler) {
		super(chain);
		this.crudHandler = crudHandler;
	}
}
