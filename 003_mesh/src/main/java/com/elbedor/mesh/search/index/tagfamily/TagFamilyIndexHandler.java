/*
 * Marker interface that fixes IndexHandler's element type to HibCoreElement and adds no methods.
 */
package com.elbedor.mesh.search.index.tagfamily;

import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.data.search.IndexHandler;

public interface TagFamilyIndexHandler extends IndexHandler<HibCoreElement> {
}
