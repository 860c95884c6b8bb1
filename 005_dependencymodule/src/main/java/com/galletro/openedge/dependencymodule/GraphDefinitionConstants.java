/*
 * Keys, plus one default class name, for configuring the graph database. DB_MAX_POOL_SIZE is the
 * same "orient-max-poolsize" key that DependencyGraphConfiguration.getPoolSize reads from system
 * properties.
 */
package com.galletro.openedge.dependencymodule;

public class GraphDefinitionConstants {

    /**
     * Package-private, unlike the keys: the fully qualified name of the TinkerPop OrientDB graph
     * factory class.
     */
    static final String DEFAULT_GRAPH_FACTORY = "org.apache.tinkerpop.gremlin.orientdb.OrientGraphFactory";
    public static final String GRAPH = "gremlin.graph";
    public static final String DB_URL = "orient-url";


    public static final String DB_USER = "orient-user";
    public static final String DB_USER_PASS = "orient-pass";
    public static final String DB_MAX_POOL_SIZE = "orient-max-poolsize";
    public static final String DB_MAX_PARTITION_SIZE = "orient-max-partitionsize";
    public static final String DB_IS_TRANSACTIONAL = "orient-transactional";

    private GraphDefinitionConstants() {
    }
}
