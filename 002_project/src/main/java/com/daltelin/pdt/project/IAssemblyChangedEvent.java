package com.daltelin.pdt.project;

/**
 * Tells which project's assembly references changed, and what they are now.
 */
public interface IAssemblyChangedEvent
{
    OEProject getOEProject();

    /**
     * The project's full current list, not only the changes.
     */
    AssemblyReference[] getAssembles();
}
