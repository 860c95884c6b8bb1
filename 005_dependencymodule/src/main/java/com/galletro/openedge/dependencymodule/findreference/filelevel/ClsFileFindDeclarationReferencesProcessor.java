package com.galletro.openedge.dependencymodule.findreference.filelevel;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.galletro.openedge.dependencymodule.findreference.DeclarationReference;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.util.List;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * The declarations named at a place in a class file: the place is an AST node, an offset, or an
 * include offset hierarchy when it is inside an include file.
 */
public class ClsFileFindDeclarationReferencesProcessor {
	private final GraphTraversalSource gt;
	private final String filePath;
	private final IASTNode node;
	private final List<String> includeOffsetHierarchy;
	private final int offset;

	public ClsFileFindDeclarationReferencesProcessor(GraphTraversalSource gt, String filePath, IASTNode node,
			List<String> includeOffsetHierarchy, int offset) {
		this.gt = gt;
		this.filePath = filePath;
		this.node = node;
		this.includeOffsetHierarchy = includeOffsetHierarchy;
		this.offset = offset;
	}

	/**
	 * The traversal runs on each call, so every call queries the graph again.
	 */
	public DeclarationReference[] getReferences() {
		return GraphUtil.getDeclarationReferences(getDeclarations().toList());
	}

	/**
	 * A node given stands for its own offset, or for its include offset hierarchy when it comes
	 * from an include file.
	 */
	GraphTraversal<Vertex, Vertex> getDeclarations() {
		List<String> ioh = includeOffsetHierarchy;
		int at = offset;
		if (node != null) {
			List<String> nodeHierarchy = GraphUtil.getIncludeOffsetHierarchy(node, filePath);
			// A node in the main file yields an empty hierarchy; the given hierarchy is then kept,
			// while the offset below still comes from the node.
			ioh = nodeHierarchy.isEmpty() ? ioh : nodeHierarchy;
			// A node always overrides the offset argument.
			at = node.getStartPosition();
		}
		// A non-empty hierarchy wins over any offset; null and empty both fall back to the offset
		// lookup.
		return ioh != null && !ioh.isEmpty()
				? GraphUtil.getDeclarationReferenceTraversalFromIncludeOffsetHierarchy(gt, filePath, ioh)
				: GraphUtil.getDeclarationReferenceTraversal(gt, filePath, at);
	}
}
