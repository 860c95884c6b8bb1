/*
 * A singleton download handler holding the Mesh options, the database and the binary field
 * response handler, the last of which is also injected into the upload handler.
 */
package com.elbedor.mesh.core.endpoint.node;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BinaryDownloadHandler {

	protected final MeshOptions options;
	protected final Database db;
	protected final BinaryFieldResponseHandler binaryFieldResponseHandler;

	@Inject
	public BinaryDownloadHandler(MeshOptions options, Database db, BinaryFieldResponseHandler binaryFieldResponseHandler) {
		this.options = options;
		this.db = db;
		this.binaryFieldResponseHandler = binaryFieldResponseHandler;
	}
}
