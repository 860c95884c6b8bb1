/*
 * Endpoint outside project scope that gathers the admin index handler and one search handler for
 * each element kind. Only the auth chain and a node search handler come in through the
 * constructor. Every other handler is field-injected after the constructor returns.
 */
package com.elbedor.mesh.search;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint;
import com.elbedor.mesh.search.index.AdminIndexHandler;
import com.elbedor.mesh.search.index.group.GroupSearchHandler;
import com.elbedor.mesh.search.index.microschema.MicroschemaSearchHandler;
import com.elbedor.mesh.search.index.node.NodeSearchHandler;
import com.elbedor.mesh.search.index.project.ProjectSearchHandler;
import com.elbedor.mesh.search.index.role.RoleSearchHandler;
import com.elbedor.mesh.search.index.schema.SchemaSearchHandler;
import com.elbedor.mesh.search.index.tag.TagSearchHandler;
import com.elbedor.mesh.search.index.tagfamily.TagFamilySearchHandler;
import com.elbedor.mesh.search.index.user.UserSearchHandler;

import javax.inject.Inject;

public class RawSearchEndpointImpl extends AbstractInternalEndpoint {

	/**
	 * Set from the constructor. nodeSearchHandler below is a separately injected field of the same
	 * type, and because NodeSearchHandler is a singleton, both fields hold the same instance.
	 */
	protected final NodeSearchHandler searchHandler;
	/**
	 * AdminIndexHandler is a singleton, so every endpoint in the same component gets this one
	 * instance.
	 */
	@Inject
	protected AdminIndexHandler adminHandler;
	@Inject
	protected UserSearchHandler userSearchHandler;
	@Inject
	protected GroupSearchHandler groupSearchHandler;
	@Inject
	protected RoleSearchHandler roleSearchHandler;
	@Inject
	protected NodeSearchHandler nodeSearchHandler;
	@Inject
	protected TagSearchHandler tagSearchHandler;
	@Inject
	protected TagFamilySearchHandler tagFamilySearchHandler;
	@Inject
	protected ProjectSearchHandler projectSearchHandler;
	@Inject
	protected SchemaSearchHandler schemaContainerSearchHandler;
	@Inject
	protected MicroschemaSearchHandler microschemaContainerSearchHandler;

	@Inject
	public RawSearchEndpointImpl(MeshAuthChainImpl chain, NodeSearchHandler searchHandler) {
		super(chain);
		this.searchHandler = searchHandler;
	}
}
