/*
 * Keeps an Eclipse project with the list of libraries it browses and an assemblies path. Every
 * method that reads or changes the list locks on the instance, and getResourceList hands out a
 * copy. finalizeResources regroups the list by library type, and the remove methods drop the
 * libraries of one type, optionally narrowed to given full path names, and return what they
 * dropped.
 */
package com.daltelin.core.otm;

import com.daltelin.core.ooabl.model.ILibraryInfo;
import com.daltelin.core.runtime.IAssemblyReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * A project of the object browser, with the libraries (assemblies, PROPATH folders, procedure
 * libraries) it browses.
 */
public class OBProjectInfo
{
    private final IProject project;

    /**
     * Guarded by this instance's lock; the order of adding is kept until finalizeResources
     * regroups it.
     */
    private final List<ILibraryInfo> resources = new ArrayList<ILibraryInfo>();

    private IPath assembliesPath;

    public OBProjectInfo(IProject project)
    {
        this.project = project;
    }

    public IProject getProject()
    {
        return project;
    }

    public String getName()
    {
        return project.getName();
    }

    public String getLocation()
    {
        // Null when the project has no local location, instead of passing that null on to
        // toString.
        return project.getLocation() == null ? null : project.getLocation().toString();
    }

    public IPath getAssembliesPath()
    {
        return assembliesPath;
    }

    public void setAssembliesPath(IPath assembliesPath)
    {
        this.assembliesPath = assembliesPath;
    }

    public synchronized void addResource(ILibraryInfo resource)
    {
        // Null is ignored, and a library equal to one already held is skipped; for OBLibraryInfo
        // that means the same type and version and the same path ignoring case.
        if (resource != null && !resources.contains(resource))
            resources.add(resource);
    }

    public synchronized boolean hasResource(ILibraryInfo resource)
    {
        return resources.contains(resource);
    }

    public synchronized List<ILibraryInfo> getResourceList()
    {
        // A copy, so callers can iterate without the lock and their changes do not reach the
        // project.
        return new ArrayList<ILibraryInfo>(resources);
    }

    /** Puts the libraries in order: assemblies, then PROPATH folders, then procedure libraries. */
    public synchronized void finalizeResources()
    {
        List<ILibraryInfo> sorted = new ArrayList<ILibraryInfo>(resources.size());
        // A stable grouping in the order of the Type constants, keeping the order within each
        // type: [path A, assembly B, path C] becomes [B, A, C]. Building a new list first avoids
        // changing the list while walking it.
        for (ILibraryInfo.Type type : ILibraryInfo.Type.values())
        {
            for (ILibraryInfo resource : resources)
            {
                if (resource.getLibraryType() == type)
                    sorted.add(resource);
            }
        }
        resources.clear();
        resources.addAll(sorted);
    }

    /** The project's PROPATH folders and procedure libraries, as asked, in PROPATH order. */
    public synchronized ILibraryInfo[] getResourcesByType(boolean paths, boolean procedureLibraries)
    {
        List<ILibraryInfo> list = new ArrayList<ILibraryInfo>();
        for (ILibraryInfo resource : resources)
        {
            // Keeps the list's order; with both flags false the result is an empty array.
            if ((paths && resource.isPath()) || (procedureLibraries && resource.isProcedureLibrary()))
                list.add(resource);
        }
        return list.toArray(new ILibraryInfo[list.size()]);
    }

    /**
     * Not synchronized itself, but remove takes the lock.
     */
    public List<ILibraryInfo> removeAssemblies()
    {
        return remove(ILibraryInfo.Type.ASSEMBLY, null);
    }

    /** Removes the assemblies of the given references. */
    public List<ILibraryInfo> removeAssemblies(IAssemblyReference[] removals)
    {
        // Names are compared with getFullPathName through List.contains, so the match is exact and
        // case-sensitive, unlike library equality.
        List<String> names = new ArrayList<String>();
        for (IAssemblyReference reference : removals)
            names.add(reference.getFullName());
        return remove(ILibraryInfo.Type.ASSEMBLY, names);
    }

    public List<ILibraryInfo> removePathResources()
    {
        return remove(ILibraryInfo.Type.PATH_ENTRY, null);
    }

    public List<ILibraryInfo> removeProcedureLibrariesResources()
    {
        return remove(ILibraryInfo.Type.PROCEDURE_LIBRARY, null);
    }

    private synchronized List<ILibraryInfo> remove(ILibraryInfo.Type type, List<String> names)
    {
        List<ILibraryInfo> removed = new ArrayList<ILibraryInfo>();
        // The iterator's remove deletes entries during the walk without a
        // ConcurrentModificationException; a null names list removes every library of the type.
        for (Iterator<ILibraryInfo> iter = resources.iterator(); iter.hasNext();)
        {
            ILibraryInfo resource = iter.next();
            if (resource.getLibraryType() == type && (names == null || names.contains(resource.getFullPathName())))
            {
                removed.add(resource);
                iter.remove();
            }
        }
        return removed;
    }
}
