/*
 * Caches HibProject lookups by project name in an event-aware cache capped at CACHE_SIZE entries.
 * Entries are dropped when a cluster node joins, when the database cluster status changes, or when
 * a project is deleted or updated.
 */
package com.elbedor.mesh.cache;

import com.elbedor.mesh.cache.impl.EventAwareCacheFactory;
import com.elbedor.mesh.core.data.project.HibProject;
import com.elbedor.mesh.core.rest.MeshEvent;

import io.vertx.core.json.JsonObject;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProjectNameCacheImpl extends AbstractMeshCache<String, HibProject> implements ProjectNameCache {

	/**
	 * Size of the project name cache.
	 */
	public final static long CACHE_SIZE = 100l;

	private static final MeshEvent[] EVENTS = new MeshEvent[] { MeshEvent.CLUSTER_NODE_JOINED, MeshEvent.CLUSTER_DATABASE_CHANGE_STATUS, MeshEvent.PROJECT_DELETED, MeshEvent.PROJECT_UPDATED };

	@Inject
	public ProjectNameCacheImpl(EventAwareCacheFactory factory, CacheRegistry registry) {
		super(createCache(factory), registry, CACHE_SIZE);
	}

	private static EventAwareCache<String, HibProject> createCache(EventAwareCacheFactory factory) {
		return factory.<String, HibProject>builder()
			.events(EVENTS)
			.action((event, cache) -> {
				// The event body is read as JSON. When it carries a name, only that key is
				// invalidated, so a body with name "demo" evicts just "demo". When there is no
				// name, the whole cache is cleared.
				String name = ((JsonObject) event.body()).getString("name");
				if (name != null) {
					cache.invalidate(name);
				} else {
					cache.invalidate();
				}
			})
			.name("projectname").maxSize(CACHE_SIZE).build();
	}
}
