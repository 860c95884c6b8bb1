/*
 * Project-scoped endpoint wired with the node, tag and tag family search handlers. Unlike
 * ProjectRawSearchEndpointImpl, it takes every dependency through its constructor into final
 * fields, so all of them are already set when construction ends.
 */
package com.elbedor.mesh.search;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.router.route.AbstractProjectEndpoint;
import com.elbedor.mesh.search.index.node.NodeSearchHandler;
import com.elbedor.mesh.search.index.tag.TagSearchHandler;
import com.elbedor.mesh.search.index.tagfamily.TagFamilySearchHandler;

import javax.inject.Inject;

public class ProjectSearchEndpointImpl extends AbstractProjectEndpoint {

	/**
	 * Filled from the constructor's Database argument; this is a separate field from the db field
	 * inherited from AbstractInternalEndpoint.
	 */
	protected final Database database;
	protected final TagFamilySearchHandler tagFamilySearchHandler;
	protected final TagSearchHandler tagSearchHandler;
	protected final NodeSearchHandler nodeSearchHandler;

	@Inject
	public ProjectSearchEndpointImpl(MeshAuthChainImpl chain, BootstrapInitializer boot, Database database, TagFamilySearchHandler tagFamilySearchHandler, TagSearchHandler tagSearchHandler, NodeSearchHandler nodeSearchHandler) {
		super(chain, boot);
		this.database = database;
		this.tagFamilySearchHandler = tagFamilySearchHandler;
		this.tagSearchHandler = tagSearchHandler;
		this.nodeSearchHandler = nodeSearchHandler;
	}
}
