package com.daltelin.core.runtime;

/**
 * Told of the life of a runtime: started (connected), initialized, available for commands,
 * shut down on request and stopped.
 */
public interface IAVMRuntimeListener
{
    void runtimeStarted(IAVMClient runtime);

    void runtimeInitialized(IAVMClient runtime);

    void runtimeAvailable(IAVMClient runtime);

    void runtimeShutdown(IAVMClient runtime);

    void runtimeStopped(IAVMClient runtime);
}
