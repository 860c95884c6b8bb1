package com.daltelin.pdt.platform;

/**
 * Native window services. Window owners, thread ids and foreground switching exist only on
 * Windows; elsewhere there is no owner window (0) and nothing to switch.
 */
public class WindowingSupport
{
    public int getProgressOwnerWindow(int windowThreadId)
    {
        return 0;
    }

    public void bringWindowToTop(int window)
    {
    }

    public int getForeGroundWindow()
    {
        return 0;
    }

    /**
     * Returns 0 and leaves processId as it was.
     */
    public int GetWindowThreadProcessId(int window, int[] processId)
    {
        return 0;
    }

    /**
     * Always false: no window is brought to the foreground.
     */
    public boolean SetForegroundWindow(long window)
    {
        return false;
    }

    public void enableWindow(long handle, boolean enable)
    {
    }
}
