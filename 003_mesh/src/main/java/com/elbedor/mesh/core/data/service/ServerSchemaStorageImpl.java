/*
 * Field-free singleton implementation of ServerSchemaStorage with a no-argument injectable
 * constructor.
 */
package com.elbedor.mesh.core.data.service;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ServerSchemaStorageImpl implements ServerSchemaStorage {

	@Inject
	public ServerSchemaStorageImpl() {
	}
}
