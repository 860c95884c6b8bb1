/*
 * Binds the search layer: a singleton ElasticsearchClient over Vert.x JsonObject, and the
 * SearchProvider, which is always the injected ElasticSearchProvider.
 */
package com.elbedor.mesh.dagger.module;

import com.elbedor.elasticsearch.client.ElasticsearchClient;
import com.elbedor.mesh.dagger.SearchProviderType;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.search.SearchProvider;
import com.elbedor.mesh.search.impl.ElasticSearchProvider;

import dagger.Module;
import dagger.Provides;
import io.vertx.core.json.JsonObject;

import javax.inject.Singleton;

@Module
public abstract class SearchProviderModule {

	@Provides
	@Singleton
	public static ElasticsearchClient<JsonObject> searchClient(MeshOptions options) {
		// Built with the no-argument constructor and shared by every consumer in the scoped
		// component.
		return new ElasticsearchClient<>();
	}

	/**
	 * Elasticsearch is the only provider, so it serves whether or not a type was given.
	 */
	@Provides
	@Singleton
	public static SearchProvider searchProvider(SearchProviderType type, MeshOptions options, ElasticSearchProvider elasticsearch) {
		return elasticsearch;
	}
}
