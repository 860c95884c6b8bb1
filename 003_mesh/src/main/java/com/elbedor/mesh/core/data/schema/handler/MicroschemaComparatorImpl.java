/*
 * Field-free singleton microschema comparator with a no-argument injectable constructor.
 */
package com.elbedor.mesh.core.data.schema.handler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MicroschemaComparatorImpl {

	@Inject
	public MicroschemaComparatorImpl() {
	}
}
