package com.daltelin.pdt.project;

/**
 * Told when a propath entry is edited.
 */
public interface IPropathEntryChangeListener
{
    void entryChanged(IPropathEntryChangedEvent event);
}
