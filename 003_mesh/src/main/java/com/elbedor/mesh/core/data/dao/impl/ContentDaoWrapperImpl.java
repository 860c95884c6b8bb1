/*
 * Unscoped content DAO wrapper with a deferred Database handle. Each injection gets a new
 * instance.
 */
package com.elbedor.mesh.core.data.dao.impl;

import com.elbedor.mesh.graphdb.spi.Database;

import dagger.Lazy;

import javax.inject.Inject;

public class ContentDaoWrapperImpl {

	protected final Lazy<Database> db;

	@Inject
	public ContentDaoWrapperImpl(Lazy<Database> db) {
		this.db = db;
	}
}
