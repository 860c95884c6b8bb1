/*
 * Index handler contract over HibCoreElement, implemented by NodeIndexHandlerImpl.
 */
package com.elbedor.mesh.search.index.node;

import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.data.search.IndexHandler;

public interface NodeIndexHandler extends IndexHandler<HibCoreElement> {
}
