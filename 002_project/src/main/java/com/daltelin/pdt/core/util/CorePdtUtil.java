package com.daltelin.pdt.core.util;

import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.Proversion;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Helpers shared by the tools' plug-ins: strings, runtime installs, temporary files, editors.
 */
public final class CorePdtUtil
{
    private CorePdtUtil()
    {
    }

    public static boolean isNotEmptyOrNull(String value)
    {
        // A string of blanks counts as empty.
        return value != null && !value.trim().isEmpty();
    }

    public static boolean isNotEmptyOrNull(Object[] values)
    {
        // An array holding only nulls still counts as not empty.
        return values != null && values.length > 0;
    }

    /** ABL identifiers are compared without regard to case. */
    public static boolean equivalentABLIdentifier(String first, String second)
    {
        // Two nulls are equivalent; a null and a string never are.
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    private static Proversion getDefaultProversion()
    {
        Proversion[] proversions = PlatformPlugin.getDefault().getPlatformSupport().getProversions();
        // The first install found is the default one.
        return proversions.length > 0 ? proversions[0] : null;
    }

    /** The version of the default runtime install, or "" when none is installed. */
    public static String getDefaultProgressVersion()
    {
        Proversion proversion = getDefaultProversion();
        return proversion == null ? "" : proversion.getVersion(); //$NON-NLS-1$
    }

    /** The folder of the default runtime install, or "" when none is installed. */
    public static String getDefaultProgressDLC()
    {
        Proversion proversion = getDefaultProversion();
        return proversion == null ? "" : proversion.getDLC().toOSString(); //$NON-NLS-1$
    }

    /** The work folder of the default runtime install, or the current folder. */
    public static String getDLCWorkDir()
    {
        Proversion proversion = getDefaultProversion();
        // Falls back to the JVM's current folder when there is no install or it has no work path.
        return proversion == null || proversion.getWorkpath() == null ? System.getProperty("user.dir") //$NON-NLS-1$
                : proversion.getWorkpath().toOSString();
    }

    public static void console(String message)
    {
        System.out.println(message);
    }

    /** Writes a message in the given style (such as "consoleWarningMsg") to the console. */
    public static void console(String message, String style)
    {
        // Any style containing "warning", in any case, goes to standard error. All others, null
        // included, go to standard output.
        if (style != null && style.toLowerCase().contains("warning")) //$NON-NLS-1$
        {
            System.err.println(message);
        }
        else
        {
            System.out.println(message);
        }
    }

    public static Object[] cloneArray(Object[] array)
    {
        if (array == null)
        {
            return null;
        }
        // The copy keeps the array's runtime type, so copying a String[] gives a String[]. Its
        // elements are shared, not copied.
        Object[] copy = (Object[])Array.newInstance(array.getClass().getComponentType(), array.length);
        System.arraycopy(array, 0, copy, 0, array.length);
        return copy;
    }

    /** The plug-in's own temporary folder, under its state location. */
    public static IPath getPluginTemporaryDirectory(Plugin plugin)
    {
        return plugin.getStateLocation().append("tmp"); //$NON-NLS-1$
    }

    public static File createTempFile(String prefix, String suffix, Plugin plugin) throws IOException
    {
        File dir = getPluginTemporaryDirectory(plugin).toFile();
        // The folder is made on demand. If it cannot be made, createTempFile throws IOException.
        dir.mkdirs();
        // The random part of the name keeps files apart. Nothing here deletes them.
        return File.createTempFile(prefix, suffix, dir);
    }

    /** A value given as system property "pluginId.key". */
    public static String getPluginProperty(String pluginId, String key)
    {
        return System.getProperty(pluginId + "." + key); //$NON-NLS-1$
    }

    /** The workspace container at the given file system location, or null. */
    public static IContainer findContainetForLocation(IPath location)
    {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        // The workspace root is answered directly when the location is its own.
        if (location.equals(root.getLocation()))
        {
            return root;
        }
        IContainer[] containers = root.findContainersForLocationURI(location.toFile().toURI());
        // A location can map to several containers; the first one is taken.
        return containers.length > 0 ? containers[0] : null;
    }

    public static List<IEditorReference> getOpenEditorReferences()
    {
        List<IEditorReference> result = new ArrayList<IEditorReference>();
        // Gives an empty list, never null, when no workbench runs.
        if (!Platform.isRunning() || !PlatformUI.isWorkbenchRunning())
        {
            return result;
        }
        for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows())
        {
            for (IWorkbenchPage page : window.getPages())
            {
                for (IEditorReference reference : page.getEditorReferences())
                {
                    result.add(reference);
                }
            }
        }
        return result;
    }

    public static IDocument getDocument(String absolutePath, boolean isDirtyEditor)
    {
        // Editors that are not yet restored are skipped, not opened.
        return getDocument(absolutePath, true, false, isDirtyEditor);
    }

    /**
     * The document of the text editor open on the file at the given path, or null when the file
     * is not open (or, with onlyDirty, has no unsaved changes).
     */
    public static IDocument getDocument(String absolutePath, boolean openEditorsOnly, boolean restore,
            boolean onlyDirty)
    {
        IPath path = new Path(absolutePath);
        for (IEditorReference reference : getOpenEditorReferences())
        {
            try
            {
                IEditorInput input = reference.getEditorInput();
                // Only inputs with a file system path can match, compared as whole paths.
                if (input instanceof IPathEditorInput && path.equals(((IPathEditorInput)input).getPath()))
                {
                    // With restore false, an editor not yet restored gives null and is skipped.
                    IEditorPart editor = reference.getEditor(restore);
                    if (editor instanceof ITextEditor && (!onlyDirty || editor.isDirty()))
                    {
                        ITextEditor textEditor = (ITextEditor)editor;
                        // The first matching editor wins.
                        return textEditor.getDocumentProvider().getDocument(input);
                    }
                }
            }
            catch (PartInitException e)
            {
                // not an editor we can read
            }
        }
        return null;
    }
}
