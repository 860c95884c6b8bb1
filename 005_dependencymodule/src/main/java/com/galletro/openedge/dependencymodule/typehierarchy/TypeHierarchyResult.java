/*
 * A node of a type hierarchy tree: name, location and node type are fixed at construction, and
 * children are added by callers.
 */
package com.galletro.openedge.dependencymodule.typehierarchy;

import java.util.ArrayList;
import java.util.List;

/**
 * One type of a hierarchy with the types next to it in the asked direction.
 */
public class TypeHierarchyResult {
	private final String name;
	private final String location;
	private final String nodeType;
	private final List<TypeHierarchyResult> children = new ArrayList<>();

	public TypeHierarchyResult(String name, String location, String nodeType) {
		this.name = name;
		this.location = location;
		this.nodeType = nodeType;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public String getNodeType() {
		return nodeType;
	}

	/**
	 * Returns the live list, so adding to it changes this node.
	 */
	public List<TypeHierarchyResult> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		// Prints nested lists, e.g. a node A with childless children B and C gives A[B[], C[]].
		return name + children;
	}
}
