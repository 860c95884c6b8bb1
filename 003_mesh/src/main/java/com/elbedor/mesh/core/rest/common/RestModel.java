/*
 * No members; NodeResponse and TagResponse implement it, and DaoTransformableModule's map is typed
 * on it.
 */
package com.elbedor.mesh.core.rest.common;

public interface RestModel {
}
