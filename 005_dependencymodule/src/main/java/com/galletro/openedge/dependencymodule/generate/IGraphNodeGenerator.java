package com.galletro.openedge.dependencymodule.generate;

import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * Writes one part of the dependency graph.
 */
public interface IGraphNodeGenerator {
	/**
	 * @return the vertex the part was written for, or null when there is none or it failed
	 */
	Vertex generate();
}
