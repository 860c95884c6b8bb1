/*
 * Finds every place that includes one include file. It looks up the include's vertex by location
 * and follows the incoming Includes edges back to their sources.
 */
package com.galletro.openedge.dependencymodule.findreference;

import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;

/**
 * The places that include an include file.
 */
public class IncludeReferences {
	private final String includeFilePath;
	private final GraphTraversalSource gt;

	public IncludeReferences(String includeFilePath, GraphTraversalSource gt) {
		// Normalized with the same helper used for other locations, so equal paths written
		// differently still match.
		this.includeFilePath = GraphUtil.getNormalizedPathString(includeFilePath);
		this.gt = gt;
	}

	public SearchMatch[] getReferences() {
		// When no vertex matches, the edge list is empty. Otherwise each Includes edge that points
		// at the include vertex becomes one match.
		return GraphUtil.processSeachResult(
				gt.V().hasLabel("NodeInclude").has("Location", includeFilePath).inE("Includes").toList());
	}
}
