package org.jalralin.confluence.metadata.indexing.graph;

import com.tinkerpop.blueprints.impls.orient.OrientGraphFactory;

/**
 * The graph database that holds the metadata index.
 */
public interface IndexDatabase {

    /**
     * @return the factory of pooled graphs on the database
     */
    OrientGraphFactory initializeFactory();

    /**
     * Shuts the database down.
     */
    void shutdownFactory();

    /**
     * Runs the transaction on a graph of the database and commits it.
     *
     * @return the transaction's result, or null when it failed and was rolled back
     */
    <T> T executeTransaction(Transaction<T> transaction);
}
