package com.daltelin.pdt.project;

/**
 * Told when a project of the model is deleted or closed.
 */
public interface IOpenEdgeProjectChangeListener
{
    void projectDeleted(IOpenEdgeProject project);

    /**
     * Reported apart from deletion, because a closed project still exists.
     */
    void projectClosed(IOpenEdgeProject project);
}
