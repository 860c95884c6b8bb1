package com.daltelin.pdt.core.preference;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Workspace-wide preferences of the tools, stored under the node "com.daltelin.pdt.core".
 */
public final class CorePreferences
{
    private static final String NODE = "com.daltelin.pdt.core"; //$NON-NLS-1$

    private CorePreferences()
    {
    }

    private static IEclipsePreferences node()
    {
        return InstanceScope.INSTANCE.getNode(NODE);
    }

    /** The stored value, or "" when there is none. */
    public static String getPreference(String name)
    {
        // Outside a running platform this gives "", the same as an unset preference.
        return Platform.isRunning() ? node().get(name, "") : ""; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static void setPreference(String name, String value)
    {
        if (!Platform.isRunning())
        {
            return;
        }
        IEclipsePreferences node = node();
        if (value == null)
        {
            // Null removes the key, so later reads give "".
            node.remove(name);
        }
        else
        {
            node.put(name, value);
        }
        try
        {
            // If writing fails, the value stays in memory for this session.
            node.flush();
        }
        catch (BackingStoreException e)
        {
            // kept in memory for this session
        }
    }
}
