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
	protected final GraphTraversalSource gt;
	protected final String filePath;
	protected final IASTNode node;
	protected final List<String> includeOffsetHierarchy;
	protected final int offset;

	public ClsFileFindReferencesProcessor(GraphTraversalSource gt, String filePath, IASTNode node,
			List<String> includeOffsetHierarchy, int offset) {
		this.gt = gt;
		this.filePath = filePath;
		this.node = node;
		this.includeOffsetHierarchy = includeOffsetHierarchy;
		this.offset = offset;
	}

	public SearchMatch[] getReferences() {
		return GraphUtil.processSeachResult(GraphUtil.getReferencesTraversalGivenDeclarations(
				ClsFileFindDeclarationReferencesProcessor.getDeclarations(gt, filePath, node, includeOffsetHierarchy,
						offset))
				.toList());
	}
}
