/*
 * An endpoint on the project endpoint base class that combines tags and tag families. The auth
 * chain and bootstrap initializer go to the superclass, and the tag and tag family CRUD handlers
 * are kept in final fields.
 */
package com.elbedor.mesh.core.endpoint.tagfamily;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.tag.TagCrudHandler;
import com.elbedor.mesh.router.route.AbstractProjectEndpoint;

import javax.inject.Inject;

public class TagFamilyEndpoint extends AbstractProjectEndpoint {

	protected final TagCrudHandler tagCrudHandler;
	protected final TagFamilyCrudHandler tagFamilyCrudHandler;

	@Inject
	public TagFamilyEndpoint(MeshAuthChainImpl chain, BootstrapInitializer boot, TagCrudHandler tagCrudHandler, TagFamilyCrudHandler tagFamilyCrudHandler) {
		super(chain, boot);
		this.tagCrudHandler = tagCrudHandler;
		this.tagFamilyCrudHandler = tagFamilyCrudHandler;
	}
}
