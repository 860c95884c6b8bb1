/*
 * Generic marker that pairs a core element type T with a REST model type R.
 */
package com.elbedor.mesh.core.data.dao;

import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.rest.common.RestModel;

public interface DaoTransformable<T extends HibCoreElement, R extends RestModel> {
}
