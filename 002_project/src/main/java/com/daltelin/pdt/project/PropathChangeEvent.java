/*
 * Carries a PROPATH change notification: the new propath, the owning project, and paths the
 * tooling added or removed. The propath is required, while the project may be null. The tooling
 * arrays start empty and are replaced only through their setters.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IPropath;

import org.eclipse.core.runtime.IPath;

public class PropathChangeEvent implements IPropathChangedEvent {
    private IPropath propath;
    private OEProject oeproject;

    /**
     * Defaults to an empty array so getters return no null unless a setter is passed one.
     */
    private IPath[] toolingAdditions = new IPath[0];

    private IPath[] toolingRemovals = new IPath[0];

    public PropathChangeEvent(OEProject oeproject, IPropath propath) {
        // Only the propath is checked; a null project is accepted and returned as is.
        if (propath == null) {
            throw new IllegalArgumentException("propath may not be null");
        }
        this.propath = propath;
        this.oeproject = oeproject;
    }

    @Override
    public IPropath getPropath() {
        return propath;
    }

    @Override
    public OEProject getOEProject() {
        return oeproject;
    }

    @Override
    public IPath[] getToolingAdditions() {
        return toolingAdditions;
    }

    @Override
    public IPath[] getToolingRemovals() {
        return toolingRemovals;
    }

    /**
     * Stores the caller's array reference as given.
     */
    public void setToolingAdditions(IPath[] toolingAdditions) {
        this.toolingAdditions = toolingAdditions;
    }

    public void setToolingRemovals(IPath[] toolingRemovals) {
        this.toolingRemovals = toolingRemovals;
    }
}
