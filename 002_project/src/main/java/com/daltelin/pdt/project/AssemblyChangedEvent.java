/*
 * Built once with the project and three arrays, which are stored as received in final fields.
 * Every getter therefore returns the same array object each time it is called.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAssemblyReference;

/**
 * A change of a project's assemblies: all assemblies it now has, those added and those removed.
 */
public class AssemblyChangedEvent implements IAssemblyChangedEventExtension
{
    private final OEProject project;

    private final AssemblyReference[] assemblies;

    private final AssemblyReference[] additions;

    private final AssemblyReference[] removals;

    public AssemblyChangedEvent(OEProject project, AssemblyReference[] assemblies, AssemblyReference[] additions,
            AssemblyReference[] removals)
    {
        this.project = project;
        this.assemblies = assemblies;
        this.additions = additions;
        this.removals = removals;
    }

    public OEProject getOEProject()
    {
        return project;
    }

    public AssemblyReference[] getAssembles()
    {
        return assemblies;
    }

    /**
     * The return type is widened to IAssemblyReference here, while getAssembles keeps the concrete
     * AssemblyReference type.
     */
    public IAssemblyReference[] getAdditions()
    {
        return additions;
    }

    public IAssemblyReference[] getRemovals()
    {
        return removals;
    }
}
