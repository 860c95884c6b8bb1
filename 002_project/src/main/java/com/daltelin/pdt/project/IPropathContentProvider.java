package com.daltelin.pdt.project;

/**
 * Gives the propath entries read from a source (a .propath file or stream).
 */
public interface IPropathContentProvider
{
    PropathEntry[] getPropathEntries();

    String getVersion();

    void dispose();
}
