/*
 * An endpoint on the project endpoint base class that brings node CRUD together with binary
 * upload, transform and download. The auth chain and bootstrap initializer go to the superclass,
 * and the four handlers are stored in final fields.
 */
package com.elbedor.mesh.core.endpoint.node;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.router.route.AbstractProjectEndpoint;

import javax.inject.Inject;

public class NodeEndpoint extends AbstractProjectEndpoint {

	protected final NodeCrudHandler crudHandler;
	/**
	 * This field is typed as the concrete upload implementation rather than its interface.
	 */
	protected final BinaryUploadHandlerImpl fieldAPIHandler;
	protected final BinaryTransformHandler binaryTransformHandler;
	protected final BinaryDownloadHandler binaryDownloadHandler;

	@Inject
	public NodeEndpoint(MeshAuthChainImpl chain, BootstrapInitializer boot, NodeCrudHandler crudHandler, BinaryUploadHandlerImpl fieldAPIHandler, BinaryTransformHandler binaryTransformHandler, BinaryDownloadHandler binaryDownloadHandler) {
		super(chain, boot);
		this.crudHandler = crudHandler;
		this.fieldAPIHandler = fieldAPIHandler;
		this.binaryTransformHandler = binaryTransformHandler;
		this.binaryDownloadHandler = binaryDownloadHandler;
	}
}
