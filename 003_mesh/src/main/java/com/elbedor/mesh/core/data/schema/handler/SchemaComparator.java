/*
 * Memberless contract implemented by the singleton SchemaComparatorImpl.
 */
package com.elbedor.mesh.core.data.schema.handler;

public interface SchemaComparator {
}
