package com.galletro.openedge.dependencymodule.typehierarchy;

import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.util.Map;

import org.apache.tinkerpop.gremlin.process.traversal.step.util.Tree;
import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * Turns the tree of type vertices found by the hierarchy traversal into a TypeHierarchyResult.
 */
public class TypeHierarchyProcessor {
	private final Tree<Vertex> tree;
	/**
	 * The direction only decided the traversal; the tree reads the same either way.
	 */
	private final HierarchyType hierarchyType;
	private TypeHierarchyResult result;

	public TypeHierarchyProcessor(Tree<Vertex> tree, HierarchyType hierarchyType) {
		this.tree = tree;
		this.hierarchyType = hierarchyType;
	}

	/**
	 * The first type vertex of the tree is the type asked for; the levels above it hold what the
	 * traversal went through to find it. No tree gives no result.
	 */
	public void processResult() {
		// A Tree is a map from each object to the Tree below it, and it need not hold only
		// vertices.
		Map<?, ?> level = tree;
		while (level != null && !level.isEmpty()) {
			// Only the first entry of each level is followed; other branches at that level are
			// dropped.
			Map.Entry<?, ?> first = level.entrySet().iterator().next();
			if (first.getKey() instanceof Vertex vertex) {
				// Stops at the first vertex. If none is reached, result stays null.
				result = toResult(vertex, (Map<?, ?>) first.getValue());
				return;
			}
			level = (Map<?, ?>) first.getValue();
		}
	}

	private TypeHierarchyResult toResult(Vertex vertex, Map<?, ?> subTree) {
		TypeHierarchyResult node = new TypeHierarchyResult(GraphUtil.getVertexName(vertex),
				vertex.property("Location").orElse("").toString(), vertex.label());
		if (subTree != null) {
			// Every key below the first vertex is cast to Vertex. Children are added in the tree
			// map's iteration order.
			subTree.forEach((child, grandChildren) -> node.getChildren().add(toResult((Vertex) child, (Map<?, ?>) grandChildren)));
		}
		return node;
	}

	public TypeHierarchyResult getResult() {
		return result;
	}
}
