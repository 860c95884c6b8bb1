/*
 * Unscoped holder of the concrete index handler registry, the search provider, the meters factory
 * and Vertx behind dagger.Lazy, which resolves Vertx only on the first get call. MainEventHandler
 * and ElasticsearchProcessVerticle both take this type; without a scope annotation they may each
 * hold a separate instance.
 */
package com.elbedor.mesh.search.verticle.eventhandler;

import com.elbedor.mesh.search.IndexHandlerRegistryImpl;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.index.metric.SyncMetersFactory;

import dagger.Lazy;
import io.vertx.core.Vertx;

import javax.inject.Inject;

public class SyncEventHandler {

	protected final IndexHandlerRegistryImpl registry;
	protected final SearchProvider searchProvider;
	protected final Lazy<Vertx> vertx;
	protected final SyncMetersFactory syncMetersFactory;

	@Inject
	public SyncEventHandler(IndexHandlerRegistryImpl registry, SearchProvider searchProvider, Lazy<Vertx> vertx, SyncMetersFactory syncMetersFactory) {
		this.registry = registry;
		this.searchProvider = searchProvider;
		this.vertx = vertx;
		this.syncMetersFactory = syncMetersFactory;
	}
}
