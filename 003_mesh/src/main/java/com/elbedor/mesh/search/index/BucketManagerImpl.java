/*
 * Singleton keeping the mesh options and the database from its @Inject constructor; index handlers
 * request it as BucketManager.
 */
package com.elbedor.mesh.search.index;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BucketManagerImpl implements BucketManager {

	protected final MeshOptions options;
	protected final Database db;

	@Inject
	public BucketManagerImpl(MeshOptions options, Database db) {
		this.options = options;
		this.db = db;
	}
}
