package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAssemblyReference;

/**
 * An assembly change that also tells the references added and removed.
 */
public interface IAssemblyChangedEventExtension extends IAssemblyChangedEvent
{
    /**
     * Added and removed references, relative to the previous list.
     */
    IAssemblyReference[] getAdditions();

    IAssemblyReference[] getRemovals();
}
