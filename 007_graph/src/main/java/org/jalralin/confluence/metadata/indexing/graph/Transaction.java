package org.jalralin.confluence.metadata.indexing.graph;

import com.tinkerpop.blueprints.impls.orient.OrientGraph;

/**
 * Work done on the index database in one transaction.
 *
 * @param <T> the type of the result
 */
public interface Transaction<T> {

    /**
     * Runs inside one transaction; throwing makes executeTransaction roll back and return null.
     */
    T execute(OrientGraph graph);
}
