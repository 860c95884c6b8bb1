package com.daltelin.pdt.project;

/**
 * A propath container that tells how the code model reads it: whether it is scanned, for
 * procedures only, and whether it is skipped on network drives.
 */
public interface IPropathContributorExtension2 extends IPropathContributor
{
    boolean doScan();

    boolean scanProceduresOnly();

    boolean ignoreOnNetwork();
}
