package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IPropath;

import org.eclipse.core.runtime.IPath;

/**
 * The propath entries of a project, as stored, and the propath resolved from them.
 */
public interface IPropathHandler
{
    PropathEntry[] getPropathEntries();

    PropathEntry[] getPropathEntriesByKind(String type);

    IPropath getPropath();

    /** The entries as file system paths, containers expanded and variables resolved. */
    IPath[] translateEntriesToPaths(PropathEntry[] entries);

    void handlePropathChanged();

    boolean isValidPropath();
}
