/*
 * Reference search for procedure files, done the same way as for class files. The place is
 * resolved from its node, its include offset hierarchy, or its offset.
 */
package com.galletro.openedge.dependencymodule.findreference.filelevel;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.galletro.openedge.dependencymodule.DependencyGraph;

import java.util.List;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;

/**
 * The references to the declarations named at a place in a procedure file.
 */
public class PorcedureFileFindReferencesProcessor extends ClsFileFindReferencesProcessor {
	public PorcedureFileFindReferencesProcessor(String projectName, DependencyGraph dg, GraphTraversalSource gt, String filePath, IASTNode node, List<String> includeOffsetHierarchy,
			int offset) {
		// The include offset hierarchy is passed on, so a place inside an include is resolved
		// through it when the node gives none.
		super(gt, filePath, node, includeOffsetHierarchy, offset);
	}
}
