package com.daltelin.pdt.project;

/**
 * A named container of propath entries (such as the runtime's standard folders).
 */
public interface IPropathContributor
{
    String getId();

    String getName();

    PropathEntry[] getEntries();

    String getEnvironment();

    boolean isSystem();
}
