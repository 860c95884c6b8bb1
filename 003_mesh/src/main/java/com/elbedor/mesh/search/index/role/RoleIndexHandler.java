/*
 * Index handler contract over HibCoreElement, implemented by RoleIndexHandlerImpl.
 */
package com.elbedor.mesh.search.index.role;

import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.data.search.IndexHandler;

public interface RoleIndexHandler extends IndexHandler<HibCoreElement> {
}
