package com.daltelin.pdt.platform;

import org.eclipse.core.runtime.IPath;

/**
 * An installed runtime version: its version number, install folder (DLC), work folder and
 * executables.
 */
public interface Proversion extends Comparable<Proversion>
{
    String getVersion();

    /**
     * The first and second numeric parts of the version string.
     */
    int getMajorVersion();

    int getMinorVersion();

    IPath getDLC();

    IPath getWorkpath();

    IPath getTTYExecutable();

    IPath getWindowsExecutable();
}
