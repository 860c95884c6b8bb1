/*
 * Reference search in two steps. The wrapped declaration processor turns the place into a
 * traversal over declaration vertices, then GraphUtil extends that traversal to the references of
 * those declarations, including overriding ones. The resulting edges are converted to matches.
 */
package com.galletro.openedge.dependencymodule.findreference.filelevel;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.galletro.openedge.dependencymodule.findreference.SearchMatch;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.util.List;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;

/**
 * The references to the declarations named at a place in a class file, overriding declarations
 * included.
 */
public class ClsFileFindReferencesProcessor {
	private final ClsFileFindDeclarationReferencesProcessor declarations;

	public ClsFileFindReferencesProcessor(GraphTraversalSource gt, String filePath, IASTNode node,
			List<String> includeOffsetHierarchy, int offset) {
		// All inputs go to the declaration processor; this class keeps no state of its own.
		declarations = new ClsFileFindDeclarationReferencesProcessor(gt, filePath, node, includeOffsetHierarchy, offset);
	}

	public SearchMatch[] getReferences() {
		// The traversal is passed on, not a list, so finding the declarations and finding their
		// references run as one query.
		return GraphUtil.processSeachResult(
				GraphUtil.getReferencesTraversalGivenDeclarations(declarations.getDeclarations()).toList());
	}
}
