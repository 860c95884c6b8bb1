/*
 * Interface with no members; it declares no methods.
 */
package com.elbedor.mesh.core.data;

public interface HibCoreElement {
}
