package com.daltelin.core.runtime;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The tools' side of a runtime process: runs commands in it and tells its state.
 */
public interface IAVMClient
{
    String getName();

    IAVMRuntimeConfiguration getConfiguration();

    void runProgressCommand(ProgressCommand command);

    boolean isConnected();

    boolean isAvailable();

    boolean isShared();

    boolean isTTY();

    void setRuntimeProcess(Process process);

    int getWindowThreadId();

    void bringToTop();

    void stop(IProgressMonitor monitor);

    void addAVMRuntimeListener(IAVMRuntimeListener listener);

    void removeAVMRuntimeListener(IAVMRuntimeListener listener);
}
