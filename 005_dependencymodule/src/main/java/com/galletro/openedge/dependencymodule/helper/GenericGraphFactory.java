/*
 * Opens graphs for one configuration. A pooled OrientDB factory is built once in the constructor
 * when the graph class matches, and other graph classes are opened afresh through GraphFactory on
 * each open(). Runtime failures in creating, opening or closing are wrapped in GraphException.
 */
package com.galletro.openedge.dependencymodule.helper;

import com.galletro.openedge.dependencymodule.GraphDefinitionConstants;
import com.galletro.openedge.dependencymodule.GraphException;

import org.apache.commons.configuration.Configuration;
import org.apache.tinkerpop.gremlin.orientdb.OrientGraphFactory;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.util.GraphFactory;

/**
 * Opens graphs for one configuration. The OrientDB factory named by "gremlin.graph" keeps a pool
 * of database connections; any other graph class is opened through TinkerPop's GraphFactory.
 */
public class GenericGraphFactory {
	private final Configuration configuration;
	private final OrientGraphFactory orientFactory;
	private final boolean transactional;

	private GenericGraphFactory(Configuration configuration) {
		this.configuration = configuration;
		// Graphs are transactional unless the configuration says otherwise.
		this.transactional = configuration.getBoolean(GraphDefinitionConstants.DB_IS_TRANSACTIONAL, true);
		if (OrientGraphFactory.class.getName().equals(configuration.getString(GraphDefinitionConstants.GRAPH))) {
			orientFactory = new OrientGraphFactory(configuration);
			// The pool sizes are read without defaults, so a missing key makes getInt throw, and
			// getInstance wraps that.
			orientFactory.setupPool(configuration.getInt(GraphDefinitionConstants.DB_MAX_PARTITION_SIZE),
					configuration.getInt(GraphDefinitionConstants.DB_MAX_POOL_SIZE));
		} else {
			orientFactory = null;
		}
	}

	public static GenericGraphFactory getInstance(Configuration configuration) throws GraphException {
		try {
			return new GenericGraphFactory(configuration);
		} catch (RuntimeException e) {
			throw new GraphException("Unable to create the graph factory", e);
		}
	}

	/**
	 * Each call gives a new graph, which the caller closes.
	 */
	public Graph open() throws GraphException {
		try {
			if (orientFactory == null) {
				return GraphFactory.open(configuration);
			}
			// Each call takes a graph from the shared pool, with or without transactions as
			// configured.
			return transactional ? orientFactory.getTx() : orientFactory.getNoTx();
		} catch (RuntimeException e) {
			throw new GraphException("Unable to open graph", e);
		}
	}

	/**
	 * Only the OrientDB pool needs closing; for other graph classes this does nothing.
	 */
	public void closeFactory() throws GraphException {
		try {
			if (orientFactory != null) {
				orientFactory.close();
			}
		} catch (RuntimeException e) {
			throw new GraphException("Unable to close the graph factory", e);
		}
	}
}
