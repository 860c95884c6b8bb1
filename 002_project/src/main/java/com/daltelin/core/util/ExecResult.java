package com.daltelin.core.util;

import java.util.List;

/**
 * What a finished command gave: its exit value and its output lines (standard output and errors).
 */
public class ExecResult
{
    private final int exitValue;

    private final List<String> output;

    public ExecResult(int exitValue, List<String> output)
    {
        this.exitValue = exitValue;
        // Kept as given, not copied; DButil hands over the list it filled.
        this.output = output;
    }

    public int getExitValue()
    {
        return exitValue;
    }

    public List<String> getOutput()
    {
        return output;
    }
}
