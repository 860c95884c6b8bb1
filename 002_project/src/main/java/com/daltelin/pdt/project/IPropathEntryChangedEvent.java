package com.daltelin.pdt.project;

/**
 * Names the propath entry that was edited.
 */
public interface IPropathEntryChangedEvent
{
    Object getPropathEntry();
}
