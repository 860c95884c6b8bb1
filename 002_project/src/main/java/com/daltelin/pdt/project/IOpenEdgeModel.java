package com.daltelin.pdt.project;

import com.daltelin.core.metadata.IOpenEdgeElement;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * The projects of the workspace that have the tools' nature.
 */
public interface IOpenEdgeModel extends IOpenEdgeElement
{
    IOpenEdgeProject[] getOpenEdgeProjects();

    /**
     * Lookups by project, name or resource answer from the same set of projects.
     */
    IOpenEdgeProject getOpenEdgeProject(IProject project);

    IOpenEdgeProject getOpenEdgeProject(String projectName);

    /** The project holding the resource. */
    IOpenEdgeProject getOpenEdgeProject(IResource resource);
}
