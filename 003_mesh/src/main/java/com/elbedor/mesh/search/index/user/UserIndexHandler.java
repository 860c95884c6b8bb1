/*
 * Marker interface binding IndexHandler to HibCoreElement, with no methods of its own.
 */
package com.elbedor.mesh.search.index.user;

import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.data.search.IndexHandler;

public interface UserIndexHandler extends IndexHandler<HibCoreElement> {
}
