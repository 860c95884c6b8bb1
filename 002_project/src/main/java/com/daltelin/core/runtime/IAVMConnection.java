package com.daltelin.core.runtime;

/**
 * A live link to a runtime process that carries commands to it.
 */
public interface IAVMConnection
{
    boolean isConnected();

    boolean isDisposed();

    /**
     * AVMConnection never throws here; a command it cannot send completes with status 3.
     */
    void sendCommand(ProgressCommand command);

    void dispose();

    void addAVMConnectionListener(IAVMConnectionListener listener);

    void removeAVMConnectionListener(IAVMConnectionListener listener);
}
