/*
 * Supplies the Binaries implementation as one shared instance that holds a deferred Database
 * handle, resolved on its first get().
 */
package com.elbedor.mesh.core.data.binary.impl;

import com.elbedor.mesh.core.data.binary.Binaries;
import com.elbedor.mesh.graphdb.spi.Database;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BinariesImpl implements Binaries {

	protected final Lazy<Database> db;

	@Inject
	public BinariesImpl(Lazy<Database> db) {
		this.db = db;
	}
}
