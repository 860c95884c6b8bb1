package com.daltelin.core.runtime;

/**
 * Something that owns a runtime: a project or the shared runtime of the workspace.
 */
public interface IAVMOwner
{
    String getName();

    IAVMClient getRuntime();

    IPropath getPropath();
}
