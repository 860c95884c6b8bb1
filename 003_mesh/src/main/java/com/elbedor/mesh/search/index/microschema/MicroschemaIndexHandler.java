/*
 * Index handler contract over HibCoreElement, implemented by MicroschemaContainerIndexHandlerImpl.
 */
package com.elbedor.mesh.search.index.microschema;

import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.data.search.IndexHandler;

public interface MicroschemaIndexHandler extends IndexHandler<HibCoreElement> {
}
