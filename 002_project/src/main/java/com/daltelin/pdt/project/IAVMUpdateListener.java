package com.daltelin.pdt.project;

/**
 * Told when a project switches between its own runtime and the shared one.
 */
public interface IAVMUpdateListener
{
    void handleAVMSwitch(AVMUpdateEvent event);
}
