package com.daltelin.core.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * File helpers shared by the tools.
 */
public final class CoreUtil
{
    private CoreUtil()
    {
    }

    /** Deletes a folder with everything in it; answers whether it is gone. */
    public static boolean deleteDirectory(File dir)
    {
        // This is null when dir is not a directory or cannot be listed; then only dir itself is
        // deleted.
        File[] children = dir.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                if (child.isDirectory())
                {
                    deleteDirectory(child);
                }
                else
                {
                    // A child that cannot be deleted is skipped; the folder then stays and the
                    // result is false.
                    child.delete();
                }
            }
        }
        // Also true when the folder was never there.
        return dir.delete() || !dir.exists();
    }

    /**
     * The file system location of a file inside a plug-in, or null when the plug-in or the file
     * is not there.
     */
    public static File getPluginFile(String pluginId, String relativePath)
    {
        return getPluginFile(pluginId, relativePath, false);
    }

    /**
     * The file system location of a file inside a plug-in; with quiet, a missing plug-in or file
     * gives null without a log entry.
     */
    public static File getPluginFile(String pluginId, String relativePath, boolean quiet)
    {
        Bundle bundle = Platform.getBundle(pluginId);
        if (bundle == null)
        {
            // A missing plug-in is never logged, quiet or not.
            return null;
        }
        URL url = bundle.getEntry(relativePath);
        if (url == null)
        {
            if (!quiet)
            {
                Platform.getLog(bundle).warn("Missing plug-in file: " + relativePath); //$NON-NLS-1$
            }
            return null;
        }
        try
        {
            return new File(FileLocator.toFileURL(url).getPath());
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
