package com.daltelin.pdt.platform;

import java.util.Locale;

/**
 * Tells the operating system the tools run on.
 */
public final class PlatformUtil
{
    public static final int WINDOWS_32 = 0;
    public static final int LINUX = 1;
    public static final int UNIX = 2;
    public static final int MAC = 3;
    public static final int WINDOWS_64 = 4;

    private PlatformUtil()
    {
    }

    public static int getCurrentPlatform()
    {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT); //$NON-NLS-1$ //$NON-NLS-2$
        if (os.startsWith("windows")) //$NON-NLS-1$
        {
            return System.getProperty("os.arch", "").contains("64") ? WINDOWS_64 : WINDOWS_32; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        if (os.startsWith("linux")) //$NON-NLS-1$
        {
            return LINUX;
        }
        return os.startsWith("mac") ? MAC : UNIX; //$NON-NLS-1$
    }

    public static boolean isWindowsPlatform()
    {
        int platform = getCurrentPlatform();
        return platform == WINDOWS_32 || platform == WINDOWS_64;
    }

    public static boolean isWindows32Platform()
    {
        return getCurrentPlatform() == WINDOWS_32;
    }

    public static boolean isWindows64Platform()
    {
        return getCurrentPlatform() == WINDOWS_64;
    }

    public static boolean isLinuxPlatform()
    {
        return getCurrentPlatform() == LINUX;
    }

    /** File names differ by case everywhere but on Windows. */
    public static boolean isPlatformCaseSensitive()
    {
        return !isWindowsPlatform();
    }
}
