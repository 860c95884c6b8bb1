package com.daltelin.core.metadata;

/**
 * Walks the elements of the model: visit answers whether to go into the element's children, and
 * isDone stops the walk.
 */
public interface IOpenEdgeElementVisitor {
    /**
     * Returning false skips this element's children. isDone ends the whole walk.
     */
    boolean visit(Object element);

    boolean isDone();
}
