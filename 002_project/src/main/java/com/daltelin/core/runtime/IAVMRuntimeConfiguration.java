package com.daltelin.core.runtime;

import com.daltelin.pdt.platform.Proversion;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;

/**
 * How a runtime is started: its version, folders, startup parameters and window mode.
 */
public interface IAVMRuntimeConfiguration
{
    boolean useTTY();

    boolean isHideTTY();

    String getStartupParameters();

    Proversion getProversion();

    IPath getAssembliesPath();

    IStatus getConfigurationStatus();

    IPath getWorkingDirectory();

    IPath getRCodePath();

    boolean isUsePreloadCLR();

    String[] getWebAlias();
}
