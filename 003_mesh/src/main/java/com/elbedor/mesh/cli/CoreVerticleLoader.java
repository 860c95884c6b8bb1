/*
 * Holds the reactive Vert.x passed to its constructor, and gets the verticle providers, the job
 * worker verticle and the options by field injection. The REST, monitoring and Elasticsearch
 * verticles come through Provider, so each is obtained only when get is called. The job worker, by
 * contrast, is one instance injected up front.
 */
package com.elbedor.mesh.cli;

import com.elbedor.mesh.core.verticle.job.JobWorkerVerticleImpl;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.monitor.MonitoringServerVerticle;
import com.elbedor.mesh.rest.RestAPIVerticle;
import com.elbedor.mesh.search.verticle.ElasticsearchProcessVerticle;

import javax.inject.Inject;
import javax.inject.Provider;

public class CoreVerticleLoader {

	protected final io.vertx.reactivex.core.Vertx rxVertx;
	@Inject
	protected Provider<RestAPIVerticle> restVerticle;
	@Inject
	protected Provider<MonitoringServerVerticle> monitoringServerVerticle;
	@Inject
	protected JobWorkerVerticleImpl jobWorkerVerticle;
	@Inject
	protected Provider<ElasticsearchProcessVerticle> elasticsearchProcessVerticleProvider;
	@Inject
	protected MeshOptions meshOptions;

	@Inject
	public CoreVerticleLoader(io.vertx.reactivex.core.Vertx rxVertx) {
		this.rxVertx = rxVertx;
	}
}
