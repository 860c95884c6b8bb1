package com.galletro.openedge.dependencymodule.findreference.filelevel;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.galletro.openedge.dependencymodule.DependencyGraph;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;

/**
 * The declarations named at an offset in an include file, found through the files that include
 * it.
 */
public class IncludeFileFindDeclarationReferencesProcessor extends ClsFileFindDeclarationReferencesProcessor {
	public IncludeFileFindDeclarationReferencesProcessor(String projectName, DependencyGraph dg, GraphTraversalSource gt, String filePath, IASTNode node,
			int offset) {
		// With a null hierarchy, the place comes from the node's own include hierarchy or else
		// from the offset.
		super(gt, filePath, node, null, offset);
	}
}
