package com.daltelin.core.metadata;

/**
 * An element of the tools' model (the model itself, a project, a library...), visited by an
 * IOpenEdgeElementVisitor.
 */
public interface IOpenEdgeElement
{
    String getName();

    IOpenEdgeElement getParent();

    int getElementType();

    void accept(IOpenEdgeElementVisitor visitor);
}
