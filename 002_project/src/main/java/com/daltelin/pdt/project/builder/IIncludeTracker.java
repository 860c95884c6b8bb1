package com.daltelin.pdt.project.builder;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;

/**
 * Tracks which source files include which others, so that a change to an include can lead to
 * rebuilding the files that depend on it.
 */
public interface IIncludeTracker {

    /**
     * Releases tracking state; the tracker should not be used after this call.
     */
    void dispose();

    /**
     * Removes inclusion references for must compile files 
     * for all files included in a given file
     * 
     * @param iResource Included file reference
     */
    void removeAll(IResource iResource);

    /**
     * Gets all source files that depend on a given resource as an include
     * 
     * @param iResource Resource that is the subject of a changed event
     * @return IResource[] - Array of source files dependent 
     *         on the resource, which may be empty
     */
    IResource[] getReferences(IResource iResource);

    /**
     * Tracks dependencies between a top-level source program and include references therein.
     * 
     * @param event IResourceChangeEvent
     */
    void resourceChanged(IResourceChangeEvent event);

    /** 
     * Initialize source dependencies.
     * 
     * @param iResource
     */
    void initializeSourceDependencyTracking(IResource iResource);

    /** Update resource dependencies
     * 
     * @param iResource
     */
    void updateResourceDependencies(IResource iResource);

}
