/*
 * Index handler for HibProject that forwards the seven shared collaborators unchanged to
 * AbstractIndexHandler. The project transformer and mapping provider arrive by field injection
 * once the constructor has returned. ProjectSearchHandler takes this concrete class in its
 * constructor, so as a singleton this instance is also the one held by IndexHandlerRegistryImpl.
 */
package com.elbedor.mesh.search.index.project;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.project.HibProject;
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
public class ProjectIndexHandlerImpl extends AbstractIndexHandler<HibProject> implements ProjectIndexHandler {

	@Inject
	protected ProjectTransformer transformer;
	@Inject
	protected ProjectMappingProvider mappingProvider;

	@Inject
	public ProjectIndexHandlerImpl(SearchProvider searchProvider, Database db, BootstrapInitializer boot, MeshHelper helper, MeshOptions options, SyncMetersFactory syncMetersFactory, BucketManager bucketManager) {
		super(searchProvider, db, boot, helper, options, syncMetersFactory, bucketManager);
	}
}
