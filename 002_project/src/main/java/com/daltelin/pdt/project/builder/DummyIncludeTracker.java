package com.daltelin.pdt.project.builder;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;

/**
 * The include tracker used when include tracking is off ("trackIncludes" false): it tracks
 * nothing and finds no references.
 */
public class DummyIncludeTracker implements IIncludeTracker
{
    @Override
    public void dispose()
    {
    }

    @Override
    public void removeAll(IResource resource)
    {
    }

    @Override
    public IResource[] getReferences(IResource resource)
    {
        // A new empty array on each call, never null, so callers can loop over it.
        return new IResource[0];
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event)
    {
    }

    @Override
    public void initializeSourceDependencyTracking(IResource resource)
    {
    }

    @Override
    public void updateResourceDependencies(IResource resource)
    {
    }
}
