package com.daltelin.core.otm;

import com.daltelin.core.ooabl.model.ILibraryInfo;
import com.daltelin.core.ooabl.model.ITypeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IPath;

/**
 * The libraries of the object type model, one instance per library and .NET version. Assemblies
 * are read by the OTM engine, which is not available here (see {@link OTM}): they stay unread and
 * unavailable. PROPATH folders and procedure libraries hold the ABL classes handed in by
 * {@link #loadRcodeTypes}.
 */
public class OTMManager
{
    private static final OTMManager INSTANCE = new OTMManager();

    /**
     * Keyed by type, .NET version and lower-cased path, giving one instance per library. Guarded
     * by this object's lock.
     */
    private final Map<String, OBLibraryInfo> libraries = new HashMap<String, OBLibraryInfo>();

    private final Map<DotNetVersion, String> assembliesPaths = new HashMap<DotNetVersion, String>();

    /**
     * Copy-on-write, so listeners can be added or removed while fireEvent iterates, without a
     * lock.
     */
    private final List<OTM.IOTMListener> listeners = new CopyOnWriteArrayList<OTM.IOTMListener>();

    public static OTMManager getInstance()
    {
        return INSTANCE;
    }

    public boolean isAvailable(DotNetVersion version)
    {
        // The version is not consulted; the answer is the same for every version.
        return OTM.isAvailable();
    }

    public boolean isDynamicBrowsingEnabled()
    {
        return OTM.isAvailable();
    }

    public void addOTMListener(OTM.IOTMListener listener)
    {
        listeners.add(listener);
    }

    public void removeOTMListener(OTM.IOTMListener listener)
    {
        listeners.remove(listener);
    }

    private void fireEvent()
    {
        OTM.OTMEvent event = new OTM.OTMEvent(this);
        for (OTM.IOTMListener listener : listeners)
            listener.handleEvent(event);
    }

    /** The library of a PROPATH folder or a procedure library. */
    public ILibraryInfo getLibraryInfo(ILibraryInfo.Type type, String path, String codepage)
    {
        // Libraries looked up this way are always keyed under NETFRAMEWORK.
        return getLibraryInfo(type, path, null, null, DotNetVersion.NETFRAMEWORK);
    }

    /** The library at the path, or the assembly of the name (looked up in the assemblies path). */
    public synchronized ILibraryInfo getLibraryInfo(ILibraryInfo.Type type, String path, String name,
            IPath assembliesPath, DotNetVersion version)
    {
        // The path wins over the name; with neither there is no library.
        String fullPathName = path != null ? path : name;
        if (fullPathName == null)
            return null;
        // Example: "PATH_ENTRY|NETFRAMEWORK|c:/work/src". Lower-casing gives paths that differ
        // only in case one shared instance, matching OBLibraryInfo.equals.
        String key = type + "|" + version + "|" + fullPathName.toLowerCase();
        OBLibraryInfo library = libraries.get(key);
        if (library == null)
        {
            library = new OBLibraryInfo(type, fullPathName, version);
            // Only the OTM engine reads assemblies, so they start unavailable.
            if (type == ILibraryInfo.Type.ASSEMBLY)
                library.setIsAvailable(false);
            else
                library.setIsAvailable(new File(fullPathName).exists());
            libraries.put(key, library);
        }
        return library;
    }

    /** Gives a PROPATH folder or procedure library its ABL classes and interfaces. */
    public void loadRcodeTypes(OBLibraryInfo library, List<OTM.ClassFileReference> classes,
            List<OTM.ClassFileReference> interfaces, DotNetVersion version)
    {
        List<String> typeNames = new ArrayList<String>();
        // Classes come before interfaces in the type list. Either list may be null.
        for (List<OTM.ClassFileReference> references : java.util.Arrays.asList(classes, interfaces))
        {
            if (references != null)
            {
                for (OTM.ClassFileReference reference : references)
                    typeNames.add(reference.getTypeName());
            }
        }
        // Replaces any types the library had. This runs outside this manager's lock; setTypes
        // publishes through a volatile field.
        library.setTypes(typeNames);
        // Listeners run on the calling thread. From removeLibrary and reset they run while this
        // object's lock is held.
        fireEvent();
    }

    public synchronized void removeLibrary(ILibraryInfo library)
    {
        // Removes by equals, so an equal instance removes the stored one. Fires only when
        // something was removed.
        if (libraries.values().remove(library))
            fireEvent();
    }

    public synchronized void reset(DotNetVersion version)
    {
        // A later getLibraryInfo for the same library builds a new, unread instance.
        libraries.values().removeIf(library -> library.getDotNetVersion() == version);
        // Fires even when nothing was removed.
        fireEvent();
    }

    public synchronized void otmSetAssembliesPath(String assembliesPath, DotNetVersion version)
    {
        assembliesPaths.put(version, assembliesPath);
    }

    /** Whether the assembly can be loaded: only the OTM engine can tell, and it is not here. */
    public boolean validateAssembly(String assemblyName, IPath assembliesPath, DotNetVersion version)
    {
        return OTM.isAvailable();
    }

    /** The types of all libraries whose name starts with the text (ignoring case). */
    public synchronized SearchResult search(String text)
    {
        SearchResult result = new SearchResult();
        // Upper-cased once, then each type's short and full name are tested as prefixes. A null
        // text throws.
        String prefix = text.toUpperCase();
        for (OBLibraryInfo library : libraries.values())
        {
            for (ITypeInfo type : library.getTypes())
            {
                String name = type.getName().toUpperCase();
                if (name.startsWith(prefix) || type.getFullName().toUpperCase().startsWith(prefix))
                {
                    result.getMatchedResults().add(type);
                    // Exact matches stay in the matched results as well.
                    if (name.equals(prefix) || type.getFullName().equalsIgnoreCase(text))
                        result.getExcatMatch().add(type);
                }
            }
        }
        return result;
    }

    /** A generic type with its arguments: made by the OTM engine only. */
    public ITypeInfo getConstructedType(String constructedTypeName, DotNetVersion version)
    {
        return null;
    }

    /** The .NET Framework install folder: the OTM engine's, not here. */
    public IPath getDotNetFrameworkDirectory()
    {
        return null;
    }

    private ILibraryInfo getOpenEdgeAssembly(String fileName, DotNetVersion version)
    {
        // With no path, the file name becomes the library's full path name and part of its key.
        return getLibraryInfo(ILibraryInfo.Type.ASSEMBLY, null, fileName, null, version);
    }

    /** The ABL built-in classes (Progress.Lang.*), described by the runtime. */
    public ILibraryInfo getProgressBuiltIn()
    {
        return getOpenEdgeAssembly("Progress.BuiltIn", DotNetVersion.NETFRAMEWORK);
    }

    public ILibraryInfo getProgressLibrary_OpenEdge()
    {
        return getOpenEdgeAssembly("Progress.OpenEdge", DotNetVersion.NETFRAMEWORK);
    }

    public ILibraryInfo getProgressLibrary_ProgressNetUI(DotNetVersion version)
    {
        return getOpenEdgeAssembly("Progress.NetUI.dll", version);
    }

    public ILibraryInfo getProgressLibrary_ProgressTelerik()
    {
        return getOpenEdgeAssembly("Progress.Telerik.dll", DotNetVersion.NETFRAMEWORK);
    }

    public ILibraryInfo getLibrary_TelerikWinControlsUI()
    {
        return getOpenEdgeAssembly("Telerik.WinControls.UI.dll", DotNetVersion.NETFRAMEWORK);
    }

    public ILibraryInfo getProgressClrApi(DotNetVersion version)
    {
        return getOpenEdgeAssembly("Progress.ClrAPI.dll", version);
    }

    public ILibraryInfo getDynamicLibrary()
    {
        return getOpenEdgeAssembly("Dynamic", DotNetVersion.NETFRAMEWORK);
    }

    public ILibraryInfo getDynamicLibraryForNetCore()
    {
        return getOpenEdgeAssembly("Dynamic", DotNetVersion.NETCORE);
    }
}
