package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IAssemblyReference;

/**
 * A .NET assembly a runtime loads, by its full name ("Name, Version=..., Culture=...,
 * PublicKeyToken=..."), whether it could be loaded, and the owner (project or shared runtime)
 * whose assemblies file lists it. References compare by full name.
 */
public class AssemblyReference implements IAssemblyReference
{
    private final String fullName;

    /**
     * A new reference counts as loadable until set otherwise.
     */
    private boolean available = true;

    /**
     * Null until an owner is set.
     */
    private IAVMOwner context;

    public AssemblyReference(String fullName)
    {
        this.fullName = fullName;
    }

    public String getFullName()
    {
        return fullName;
    }

    public boolean isAvailable()
    {
        return available;
    }

    public void setAvailable(boolean available)
    {
        this.available = available;
    }

    public IAVMOwner getContext()
    {
        return context;
    }

    public void setContext(IAVMOwner context)
    {
        this.context = context;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Only the full name counts, case-sensitively; availability and context never affect
        // equality or hashing.
        return obj instanceof AssemblyReference && ((AssemblyReference) obj).fullName.equals(fullName);
    }

    @Override
    public int hashCode()
    {
        return fullName.hashCode();
    }

    @Override
    public String toString()
    {
        return fullName;
    }
}
