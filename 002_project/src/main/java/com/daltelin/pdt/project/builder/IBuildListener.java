package com.daltelin.pdt.project.builder;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Defines a listener of build events
 */
public interface IBuildListener
{
    /**
     * Called by the build pipeline when a condition arises during build processing.
     * 
     * @param evt Build event object
     * @param pm Progress monitor
     */
    void handleEvent(BuildEvent evt, IProgressMonitor pm);
}
