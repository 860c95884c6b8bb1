package com.daltelin.core.runtime;

/**
 * Told when a runtime's link drops without being stopped.
 */
public interface IAVMConnectionListener
{
    /**
     * AVMConnection calls this on its answer-reading thread, and never after dispose.
     */
    void avmDisconnected(IAVMConnection connection);
}
