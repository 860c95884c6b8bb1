package com.daltelin.pdt.project.codeinfo.reader;

/**
 * How much of a file a code reader reads: its header only, or all its members as well.
 */
public enum BuildScope
{
    /**
     * PARTIAL reads the header only; FULL reads all members as well.
     */
    PARTIAL, FULL
}
