package com.daltelin.core.metadata;

/**
 * An element of code (a type, procedure, member or part of one) as read from source or r-code.
 */
public interface ICodeElementInfo extends IOpenEdgeElement {
    String getName();

    /**
     * CodeContainerInfo is created with a null parent until one is set.
     */
    ICodeElementInfo getParent();

    /** The nearest enclosing element of the given kind (see getType), or null. */
    ICodeElementInfo getAncestor(int type);

    IElementDescriptor getDescription();
}
