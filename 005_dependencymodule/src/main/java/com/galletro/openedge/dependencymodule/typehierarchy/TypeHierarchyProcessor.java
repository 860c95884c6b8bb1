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
	 * The first root of the tree is the type asked for; no tree gives no result.
	 */
	public void processResult() {
		if (tree == null || tree.isEmpty()) {
			return;
		}
		Map.Entry<Vertex, Tree<Vertex>> root = tree.entrySet().iterator().next();
		result = toResult(root.getKey(), root.getValue());
	}

	private TypeHierarchyResult toResult(Vertex vertex, Tree<Vertex> subTree) {
		TypeHierarchyResult node = new TypeHierarchyResult(GraphUtil.getVertexName(vertex),
				vertex.property("Location").orElse("").toString(), vertex.label());
		if (subTree != null) {
			subTree.forEach((child, grandChildren) -> node.getChildren().add(toResult(child, grandChildren)));
		}
		return node;
	}

	public TypeHierarchyResult getResult() {
		return result;
	}
}
