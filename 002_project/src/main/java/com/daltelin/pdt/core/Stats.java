package com.daltelin.pdt.core;

import org.eclipse.core.runtime.IPath;

/**
 * Timing figures of the tools' long activities, written to the log when performance logging is on
 * (OECommonLogPref.LOG_PREF).
 */
public final class Stats
{
    /** The activities timed. */
    public enum Activity
    {
        CM_ADD_FILE, CM_UPDATE_FILE, CM_DEL_FILE, CM_DEL_FOLD, CM_BLD_LIB, CM_BLD_PRJ, CM_CLOSE_PRJ, CM_DEL_PRJ,
        CM_DEEP_SCAN_PRJ, CM_MODE_CHANGE, CM_PROPTH
    }

    private Stats()
    {
    }

    /** Logs that the activity on the named things took duration ms, ending at endTime. */
    public static void log(Activity activity, long duration, long endTime, String names)
    {
        if (OECommonLogPref.LOG_PREF)
        {
            // Level 20020 passes the debug filter, so only LOG_PREF decides. For example:
            // "CM_BLD_PRJ proj 250 ms (ended 1000)".
            OECommonServicesPlugin.log(OECommonServicesPlugin.PLUGIN_ID,
                    activity + " " + names + " " + duration + " ms (ended " + endTime + ")", 20020); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
    }

    /** Logs that the activity on the location took duration ms, ending at endTime. */
    public static void log(Activity activity, long duration, long endTime, IPath location)
    {
        // A null location is written as "null".
        log(activity, duration, endTime, String.valueOf(location));
    }
}
