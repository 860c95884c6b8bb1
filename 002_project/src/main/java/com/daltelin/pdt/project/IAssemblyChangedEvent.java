package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAssemblyReference;

/**
 * Tells which project's assembly references changed, and what they are now.
 */
public interface IAssemblyChangedEvent
{
    IOpenEdgeProject getOEProject();

    IAssemblyReference[] getAssembles();
}
