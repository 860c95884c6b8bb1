package com.elbedor.mesh.search.index.tag;

import com.elbedor.mesh.core.data.search.IndexHandler;
import com.elbedor.mesh.core.data.tag.HibTag;

/**
 * Index handler for search index operations which relate to {@link HibTag} vertices.
 */
public interface TagIndexHandler extends IndexHandler<HibTag> {

}
