package com.galletro.openedge.dependencymodule.findreference.filelevel;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.galletro.openedge.dependencymodule.DependencyGraph;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;

/**
 * The references to the declarations named at an offset in an include file, found through the
 * files that include it.
 */
public class IncludeFileFindReferencesProcessor extends ClsFileFindReferencesProcessor {
	public IncludeFileFindReferencesProcessor(String projectName, DependencyGraph dg, GraphTraversalSource gt, String filePath, IASTNode node,
			int offset) {
		// With a null hierarchy, the place comes from the node's own include hierarchy or else
		// from the offset.
		super(gt, filePath, node, null, offset);
	}
}
