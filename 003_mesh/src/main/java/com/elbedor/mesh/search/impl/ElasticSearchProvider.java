/*
 * Singleton search provider holding a lazily created Vert.x handle, the mesh options and an
 * ElasticsearchClient typed to JsonObject. Dagger supplies all three through the constructor.
 */
package com.elbedor.mesh.search.impl;

import com.elbedor.elasticsearch.client.ElasticsearchClient;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.search.SearchProvider;

import dagger.Lazy;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ElasticSearchProvider implements SearchProvider {

	protected final Lazy<Vertx> vertx;
	protected final MeshOptions options;
	protected final ElasticsearchClient<JsonObject> client;

	@Inject
	public ElasticSearchProvider(Lazy<Vertx> vertx, MeshOptions options, ElasticsearchClient<JsonObject> client) {
		this.vertx = vertx;
		this.options = options;
		this.client = client;
	}
}
