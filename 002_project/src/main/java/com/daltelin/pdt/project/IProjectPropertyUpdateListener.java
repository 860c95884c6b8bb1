package com.daltelin.pdt.project;

/**
 * Told when a project's properties were stored.
 */
public interface IProjectPropertyUpdateListener
{
    void propertiesUpdated(IOpenEdgeProject oeproject);
}
