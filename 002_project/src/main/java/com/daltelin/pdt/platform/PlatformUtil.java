package com.daltelin.pdt.platform;

import java.util.Locale;

/**
 * Tells the operating system the tools run on, by the platform names of propath entries
 * ("Windows", "Linux").
 */
public final class PlatformUtil
{
    public static final String WINDOWS = "Windows"; //$NON-NLS-1$
    public static final String LINUX = "Linux"; //$NON-NLS-1$

    private PlatformUtil()
    {
    }

    private static String osName()
    {
        // Lower-cased with Locale.ROOT so the prefix tests hold whatever the default locale is;
        // without an os.name the empty default matches neither prefix.
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** "Windows", "Linux", or the system's own name for any other. */
    public static String getCurrentPlatform()
    {
        String os = osName();
        if (os.startsWith("windows")) //$NON-NLS-1$
        {
            return WINDOWS;
        }
        if (os.startsWith("linux")) //$NON-NLS-1$
        {
            return LINUX;
        }
        // Other systems get the unaltered system name, not the lower-cased one used for the tests.
        return System.getProperty("os.name"); //$NON-NLS-1$
    }

    public static boolean isWindowsPlatform()
    {
        return WINDOWS.equals(getCurrentPlatform());
    }

    public static boolean isWindows64Platform()
    {
        // Any architecture name containing "64", such as "amd64", counts as 64-bit.
        return isWindowsPlatform() && System.getProperty("os.arch", "").contains("64"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public static boolean isWindows32Platform()
    {
        return isWindowsPlatform() && !isWindows64Platform();
    }

    public static boolean isLinuxPlatform()
    {
        return LINUX.equals(getCurrentPlatform());
    }

    /** File names differ by case everywhere but on Windows. */
    public static boolean isPlatformCaseSensitive()
    {
        return !isWindowsPlatform();
    }
}
