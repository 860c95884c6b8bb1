package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IPropath;

/**
 * The propath entries of a project, as stored, and the propath resolved from them.
 */
public interface IPropathHandler
{
    PropathEntry[] getPropathEntries();

    PropathEntry[] getPropathEntriesByKind(String type);

    IPropath getPropath();

    void handlePropathChanged();

    boolean isValidPropath();
}
