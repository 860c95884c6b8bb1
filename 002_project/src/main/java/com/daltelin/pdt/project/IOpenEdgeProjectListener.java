package com.daltelin.pdt.project;

/**
 * Told when projects with the tools' nature are added to the model or removed from it.
 */
public interface IOpenEdgeProjectListener
{
    /**
     * Called for each project added to the model.
     */
    void projectCreated(IOpenEdgeProject project);

    void projectDeleted(IOpenEdgeProject project);
}
