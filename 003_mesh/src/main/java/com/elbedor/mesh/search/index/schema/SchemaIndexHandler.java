package com.elbedor.mesh.search.index.schema;

import com.elbedor.mesh.core.data.schema.HibSchema;
import com.elbedor.mesh.core.data.search.IndexHandler;

/**
 * Index handler for search index operations which relate to {@link HibSchema} vertices.
 */
public interface SchemaIndexHandler extends IndexHandler<HibSchema> {

}
