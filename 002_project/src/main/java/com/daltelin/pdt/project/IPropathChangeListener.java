package com.daltelin.pdt.project;

/**
 * Told when a project's propath changes.
 */
public interface IPropathChangeListener
{
    void propathChanged(IPropathChangedEvent event);
}
