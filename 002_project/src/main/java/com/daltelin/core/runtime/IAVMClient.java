package com.daltelin.core.runtime;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The tools' side of a runtime process: runs commands in it and tells its state.
 */
public interface IAVMClient
{
    /**
     * RuntimeServer routes a connecting process here only when the name it reports equals this
     * exactly.
     */
    String getName();

    IAVMRuntimeConfiguration getConfiguration();

    void runProgressCommand(ProgressCommand command);

    boolean isConnected();

    boolean isAvailable();

    boolean isShared();

    boolean isTTY();

    void setRuntimeProcess(Process process);

    /** Takes the link of the runtime process that connected back for this client. */
    void connect(IAVMConnection connection);

    int getWindowThreadId();

    void bringToTop();

    void stop(IProgressMonitor monitor);

    void addAVMRuntimeListener(IAVMRuntimeListener listener);

    void removeAVMRuntimeListener(IAVMRuntimeListener listener);
}
