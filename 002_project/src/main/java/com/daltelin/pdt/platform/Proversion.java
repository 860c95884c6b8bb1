package com.daltelin.pdt.platform;

/**
 * An installed runtime version: its version number, install folder (DLC), work folder and
 * executables.
 */
public interface Proversion extends Comparable<Proversion>
{
    String getVersion();

    int getMajorVersion();

    int getMinorVersion();

    String getDLC();

    String getWorkpath();

    String getTTYExecutable();

    String getWindowsExecutable();
}
