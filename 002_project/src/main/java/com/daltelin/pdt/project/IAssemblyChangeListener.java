package com.daltelin.pdt.project;

/**
 * Told when the .NET assembly references of a project change.
 */
public interface IAssemblyChangeListener
{
    /**
     * Listeners can test for IAssemblyChangedEventExtension to learn additions and removals.
     */
    void assembliesChanged(IAssemblyChangedEvent event);
}
