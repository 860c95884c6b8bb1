/*
 * A single instance, reached through getDefault, creates one PlatformSupport and one
 * WindowingSupport when the class loads and returns those same objects on every call.
 */
package com.daltelin.pdt.platform;

/**
 * Entry to the platform services.
 */
public class PlatformPlugin
{
    private static final PlatformPlugin INSTANCE = new PlatformPlugin();

    private final PlatformSupport platformSupport = new PlatformSupport();
    private final WindowingSupport windowingSupport = new WindowingSupport();

    public static PlatformPlugin getDefault()
    {
        return INSTANCE;
    }

    public PlatformSupport getPlatformSupport()
    {
        return platformSupport;
    }

    public WindowingSupport getWindowingSupport()
    {
        return windowingSupport;
    }
}
