/*
 * Singleton that collects what GraphQL request handling uses: metrics, options, the query type
 * provider, the database, a reactive Vert.x instance and a search wait utility. The Vert.x
 * instance sits behind Lazy, so it is created on the first get() and then reused. The other five
 * arrive directly and must already be constructible when this handler is built.
 */
package com.elbedor.mesh.graphql;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.graphql.type.QueryTypeProvider;
import com.elbedor.mesh.metric.MetricsServiceImpl;
import com.elbedor.mesh.util.SearchWaitUtil;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GraphQLHandler {

	protected final MetricsServiceImpl metrics;
	protected final MeshOptions options;
	protected final QueryTypeProvider queryTypeProvider;
	protected final Database db;
	protected final Lazy<io.vertx.reactivex.core.Vertx> rxVertx;
	protected final SearchWaitUtil waitUtil;

	@Inject
	public GraphQLHandler(MetricsServiceImpl metrics, MeshOptions options, QueryTypeProvider queryTypeProvider, Database db, Lazy<io.vertx.reactivex.core.Vertx> rxVertx, SearchWaitUtil waitUtil) {
		this.metrics = metrics;
		this.options = options;
		this.queryTypeProvider = queryTypeProvider;
		this.db = db;
		this.rxVertx = rxVertx;
		this.waitUtil = waitUtil;
	}
}
