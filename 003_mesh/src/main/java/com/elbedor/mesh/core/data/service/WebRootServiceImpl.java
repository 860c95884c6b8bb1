/*
 * Scoped service holding the Database and the webroot path cache. Both are injected eagerly, so
 * they exist before this service is built.
 */
package com.elbedor.mesh.core.data.service;

import com.elbedor.mesh.cache.WebrootPathCache;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WebRootServiceImpl {

	protected final Database db;
	protected final WebrootPathCache pathCache;

	@Inject
	public WebRootServiceImpl(Database db, WebrootPathCache pathCache) {
		this.db = db;
		this.pathCache = pathCache;
	}
}
