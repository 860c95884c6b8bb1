/*
 * Field-free singleton implementation of SchemaComparator with a no-argument injectable
 * constructor.
 */
package com.elbedor.mesh.core.data.schema.handler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SchemaComparatorImpl implements SchemaComparator {

	@Inject
	public SchemaComparatorImpl() {
	}
}
