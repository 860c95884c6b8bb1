package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IPropath;

import org.eclipse.core.runtime.IPath;

/**
 * Tells which project's propath changed, and to what.
 */
public interface IPropathChangedEvent
{
    OEProject getOEProject();

    IPropath getPropath();

    IPath[] getToolingAdditions();

    IPath[] getToolingRemovals();
}
