package com.daltelin.core.runtime;

/**
 * A .NET assembly that a project refers to.
 */
public interface IAssemblyReference
{
    String getFullName();

    boolean isAvailable();
}
