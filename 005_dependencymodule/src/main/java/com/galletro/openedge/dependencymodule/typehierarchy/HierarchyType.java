package com.galletro.openedge.dependencymodule.typehierarchy;

/**
 * Direction of a type hierarchy: the types a type extends or implements, or the types that
 * extend or implement it.
 */
public enum HierarchyType {
	/**
	 * Only decides the traversal; TypeHierarchyProcessor reads both kinds of tree alike.
	 */
	SUPER_HIERARCHY, SUB_HIERARCHY
}
