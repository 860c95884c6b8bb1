package com.daltelin.core.metadata;

/**
 * An element of the tools' model (the model, a project, a library, a type...), visited by an
 * IOpenEdgeElementVisitor.
 */
public interface IOpenEdgeElement {
    String getName();

    IOpenEdgeElement getParent();

    /** The kind of element: 1 code model, 3 package, 6 type, 13 buffer (see CodeElementInfo). */
    int getType();

    /**
     * Whether visit returns true decides if this element's children are walked.
     */
    void accept(IOpenEdgeElementVisitor visitor);
}
