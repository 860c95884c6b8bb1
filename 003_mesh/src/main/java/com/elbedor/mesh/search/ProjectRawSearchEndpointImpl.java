/*
 * Project-scoped endpoint that gets the auth chain and bootstrap initializer through its
 * constructor. It also holds the node, tag and tag family search handlers, which are
 * field-injected after construction and so cannot be used inside the constructor.
 */
package com.elbedor.mesh.search;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.router.route.AbstractProjectEndpoint;
import com.elbedor.mesh.search.index.node.NodeSearchHandler;
import com.elbedor.mesh.search.index.tag.TagSearchHandler;
import com.elbedor.mesh.search.index.tagfamily.TagFamilySearchHandler;

import javax.inject.Inject;

public class ProjectRawSearchEndpointImpl extends AbstractProjectEndpoint {

	@Inject
	protected NodeSearchHandler nodeSearchHandler;
	@Inject
	protected TagSearchHandler tagSearchHandler;
	@Inject
	protected TagFamilySearchHandler tagFamilySearchHandler;

	@Inject
	public ProjectRawSearchEndpointImpl(MeshAuthChainImpl chain, BootstrapInitializer boot) {
		super(chain, boot);
	}
}
