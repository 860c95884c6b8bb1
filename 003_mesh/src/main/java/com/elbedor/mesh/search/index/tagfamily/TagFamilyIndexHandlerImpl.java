/*
 * Singleton index handler over HibCoreElement whose work is inherited from AbstractIndexHandler;
 * the constructor forwards all seven collaborators unchanged, and the transformer and mapping
 * provider arrive by field injection.
 */
package com.elbedor.mesh.search.index.tagfamily;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.AbstractIndexHandler;
import com.elbedor.mesh.search.index.BucketManager;
import com.elbedor.mesh.search.index.metric.SyncMetersFactory;
import com.elbedor.mesh.search.verticle.eventhandler.MeshHelper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TagFamilyIndexHandlerImpl extends AbstractIndexHandler<HibCoreElement> implements TagFamilyIndexHandler {

	/**
	 * Field-injected after construction, so this and mappingProvider are still null while any
	 * constructor, including the superclass one, runs.
	 */
	@Inject
	protected TagFamilyTransformer transformer;
	@Inject
	protected TagFamilyMappingProvider mappingProvider;

	@Inject
	public TagFamilyIndexHandlerImpl(SearchProvider searchProvider, Database db, BootstrapInitializer boot, MeshHelper helper, MeshOptions options, SyncMetersFactory syncMetersFactory, BucketManager bucketManager) {
		super(searchProvider, db, boot, helper, options, syncMetersFactory, bucketManager);
	}
}
