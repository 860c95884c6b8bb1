package com.daltelin.pdt.project;

/**
 * Keeps the model of the workspace's projects and tells listeners of their changes.
 */
public interface IOpenEdgeProjectManager
{
    IOpenEdgeModel getOpenEdgeModel();

    /**
     * Membership listeners (created, deleted) and change listeners (deleted, closed) are kept and
     * removed separately.
     */
    void addOpenEdgeProjectListener(IOpenEdgeProjectListener listener);

    void removeOpenEdgeProjectListener(IOpenEdgeProjectListener listener);

    void addOpenEdgeProjectChangeListener(IOpenEdgeProjectChangeListener listener);

    void removeOpenEdgeProjectChangeListener(IOpenEdgeProjectChangeListener listener);
}
