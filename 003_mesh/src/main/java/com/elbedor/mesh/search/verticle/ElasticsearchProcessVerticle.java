/*
 * Vert.x verticle that receives the main and sync event handlers, the search provider, an idle
 * checker and the options through its injected constructor and keeps them in final fields. It
 * overrides no lifecycle method, so deployment runs AbstractVerticle's default start and stop.
 */
package com.elbedor.mesh.search.verticle;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.verticle.eventhandler.MainEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.SyncEventHandler;

import io.vertx.core.AbstractVerticle;

import javax.inject.Inject;

/**
 * Carries no scope annotation, so when the injector builds it from its constructor, each request
 * yields a new verticle.
 */
public class ElasticsearchProcessVerticle extends AbstractVerticle {

	protected final MainEventHandler mainEventHandler;
	protected final SearchProvider searchProvider;
	protected final IdleChecker idleChecker;
	protected final SyncEventHandler syncEventHandler;
	protected final MeshOptions options;

	@Inject
	public ElasticsearchProcessVerticle(MainEventHandler mainEventHandler, SearchProvider searchProvider, IdleChecker idleChecker, SyncEventHandler syncEventHandler, MeshOptions options) {
		this.mainEventHandler = mainEventHandler;
		this.searchProvider = searchProvider;
		this.idleChecker = idleChecker;
		this.syncEventHandler = syncEventHandler;
		this.options = options;
	}
}
