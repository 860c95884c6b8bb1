package com.daltelin.core.runtime;

/**
 * A runtime listener that does nothing; subclasses override what they need.
 */
public class AVMRuntimeListenerAdapter implements IAVMRuntimeListener
{
    /**
     * Every stage is empty, so a stage a subclass does not override is silently ignored.
     */
    @Override
    public void runtimeStarted(IAVMClient runtime)
    {
    }

    @Override
    public void runtimeInitialized(IAVMClient runtime)
    {
    }

    @Override
    public void runtimeAvailable(IAVMClient runtime)
    {
    }

    @Override
    public void runtimeShutdown(IAVMClient runtime)
    {
    }

    @Override
    public void runtimeStopped(IAVMClient runtime)
    {
    }
}
