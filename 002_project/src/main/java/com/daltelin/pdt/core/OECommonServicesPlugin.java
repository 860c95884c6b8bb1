/*
 * A lazily created singleton that holds the one runtime manager and, once started, the runtime
 * server, with static helpers that write statuses to the platform log of a named bundle or,
 * outside a running platform, to standard error. getRuntimeServer answers null until
 * startRuntimeServer has run.
 */
package com.daltelin.pdt.core;

import com.daltelin.core.runtime.AVMRuntimeManager;
import com.daltelin.core.runtime.RuntimeServer;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Common services of the tools: logging into the platform log of the calling plug-in, the
 * runtime manager and the server that runtimes connect back to.
 */
public class OECommonServicesPlugin
{
    public static final String PLUGIN_ID = "com.daltelin.pdt.core"; //$NON-NLS-1$

    /** Levels below this are debug traces and only go to the log with -Dcom.daltelin.pdt.debug=true. */
    private static final int INFO_LEVEL = 20020;

    private static OECommonServicesPlugin plugin;

    private final AVMRuntimeManager runtimeManager = new AVMRuntimeManager();
    private RuntimeServer runtimeServer;

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized OECommonServicesPlugin getDefault()
    {
        if (plugin == null)
        {
            plugin = new OECommonServicesPlugin();
        }
        return plugin;
    }

    public AVMRuntimeManager getRuntimeManager()
    {
        return runtimeManager;
    }

    public synchronized RuntimeServer getRuntimeServer()
    {
        return runtimeServer;
    }

    /**
     * Starts the server that runtimes connect back to, on the first free port between min and max.
     */
    public synchronized void startRuntimeServer(int minPort, int maxPort)
    {
        // Later calls keep the first server, even with another range; if no port was free the
        // server still exists and getServerPort answers -1.
        if (runtimeServer == null)
        {
            runtimeServer = new RuntimeServer(minPort, maxPort);
            runtimeServer.start();
        }
    }

    public boolean isPVMLoggingEnabled()
    {
        // Reads the system property on each call, so it follows changes made at run time.
        return Boolean.getBoolean("com.daltelin.pdt.pvmlog"); //$NON-NLS-1$
    }

    public static IWorkbenchPage getActivePage()
    {
        // Without a running workbench, as in plain Java, there is no page and the result is null.
        if (!PlatformUI.isWorkbenchRunning())
        {
            return null;
        }
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        return window == null ? null : window.getActivePage();
    }

    public static void log(String pluginId, String message, int level)
    {
        // Level 20010 is dropped unless the debug property is true; 20020 is logged as INFO, and
        // 20040 or higher as WARNING.
        if (level < INFO_LEVEL && !Boolean.getBoolean("com.daltelin.pdt.debug")) //$NON-NLS-1$
        {
            return;
        }
        int severity = level >= 20040 ? IStatus.WARNING : IStatus.INFO;
        write(pluginId, new Status(severity, pluginId, message));
    }

    public static void log(String pluginId, String message)
    {
        write(pluginId, new Status(IStatus.WARNING, pluginId, message));
    }

    public static void log(Throwable e, String pluginId)
    {
        // A throwable without a message still gets one, its string form, from the next overload.
        log(e, pluginId, e.getMessage());
    }

    public static void log(Throwable e, String pluginId, String message)
    {
        write(pluginId, new Status(IStatus.ERROR, pluginId, message == null ? String.valueOf(e) : message, e));
    }

    public static void log(Throwable e, String pluginId, String message, int level)
    {
        // Here 20040 and higher give ERROR and every lower level gives WARNING; no level is
        // dropped.
        write(pluginId, new Status(level >= 20040 ? IStatus.ERROR : IStatus.WARNING, pluginId,
                message == null ? String.valueOf(e) : message, e));
    }

    private static void write(String pluginId, IStatus status)
    {
        // outside a running framework (plain Java) the platform is not touched
        Bundle bundle = FrameworkUtil.getBundle(OECommonServicesPlugin.class) != null && Platform.isRunning()
                ? Platform.getBundle(pluginId) : null;
        // The bundle is null when the framework or platform is not running, or when no bundle has
        // the given id; the status then goes to standard error with its stack trace.
        if (bundle != null)
        {
            ILog log = Platform.getLog(bundle);
            log.log(status);
        }
        else
        {
            System.err.println(status);
            if (status.getException() != null)
            {
                status.getException().printStackTrace();
            }
        }
    }
}
