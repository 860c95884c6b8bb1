/*
 * Base for index handlers, where T is the core element kind a subclass indexes. It keeps seven
 * shared collaborators in final fields. Each subclass's @Inject constructor takes them in this
 * same order and forwards them unchanged. Subclasses add their own transformer and mapping
 * provider by field injection, and these stay null until construction finishes. Because the
 * subclasses are singletons, every handler sees the one shared bucket manager and sync meter
 * factory.
 */
package com.elbedor.mesh.search.index;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.data.search.IndexHandler;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.metric.SyncMetersFactory;
import com.elbedor.mesh.search.verticle.eventhandler.MeshHelper;

public abstract class AbstractIndexHandler<T extends HibCoreElement> implements IndexHandler<T> {

	protected final SearchProvider searchProvider;
	protected final Database db;
	protected final BootstrapInitializer boot;
	protected final MeshHelper helper;
	protected final MeshOptions options;
	protected final SyncMetersFactory syncMetersFactory;
	protected final BucketManager bucketManager;

	protected AbstractIndexHandler(SearchProvider searchProvider, Database db, BootstrapInitializer boot, MeshHelper helper, MeshOptions options, SyncMetersFactory syncMetersFactory, BucketManager bucketManager) {
		this.searchProvider = searchProvider;
		this.db = db;
		this.boot = boot;
		this.helper = helper;
		this.options = options;
		this.syncMetersFactory = syncMetersFactory;
		this.bucketManager = bucketManager;
	}
}
