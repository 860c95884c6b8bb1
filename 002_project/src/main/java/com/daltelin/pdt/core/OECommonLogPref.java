package com.daltelin.pdt.core;

/**
 * Whether performance figures are logged: set with -Dcom.daltelin.pdt.logperf=true.
 */
public final class OECommonLogPref
{
    /**
     * Read once, when the class loads; setting the property later has no effect.
     */
    public static final boolean LOG_PREF = Boolean.getBoolean("com.daltelin.pdt.logperf"); //$NON-NLS-1$

    private OECommonLogPref()
    {
    }
}
