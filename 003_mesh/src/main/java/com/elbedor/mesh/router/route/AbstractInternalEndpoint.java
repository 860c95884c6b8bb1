/*
 * Base for endpoints: subclasses must pass the auth chain up through this constructor.
 * localConfigApi is field-injected by Dagger only after construction, so it is still null while
 * any constructor runs.
 */
package com.elbedor.mesh.router.route;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.spi.Database;

import java.util.Set;

import javax.inject.Inject;

public abstract class AbstractInternalEndpoint {

	protected final MeshAuthChainImpl chain;
	@Inject
	protected LocalConfigApi localConfigApi;
	/** Set by the injectors 004 holds. */
	protected Database db;

	protected AbstractInternalEndpoint(MeshAuthChainImpl chain) {
		this.chain = chain;
	}
}
