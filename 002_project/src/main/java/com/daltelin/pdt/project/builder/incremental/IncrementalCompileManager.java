package com.daltelin.pdt.project.builder.incremental;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;

/**
 * Keeps, per project, the content stamps of its files as last compiled, so an incremental compile
 * can tell which files changed since. A project's entries are taken when its code model is built
 * and dropped when it is cleaned, closed or removed.
 */
public final class IncrementalCompileManager
{
    private static final IncrementalCompileManager INSTANCE = new IncrementalCompileManager();

    private final Map<String, Map<IFile, Long>> entries = new ConcurrentHashMap<String, Map<IFile, Long>>();

    private IncrementalCompileManager()
    {
    }

    public static IncrementalCompileManager getInstance()
    {
        return INSTANCE;
    }

    /** Records the current stamp of every file of the project. */
    public void addEnteriesForProject(IProject project)
    {
        final Map<IFile, Long> stamps = new ConcurrentHashMap<IFile, Long>();
        try
        {
            project.accept(new IResourceVisitor()
            {
                @Override
                public boolean visit(IResource resource) throws CoreException
                {
                    if (resource instanceof IFile)
                    {
                        stamps.put((IFile)resource, resource.getModificationStamp());
                    }
                    return true;
                }
            });
        }
        catch (CoreException e)
        {
            // a closed or missing project has no entries
        }
        entries.put(project.getName(), stamps);
    }

    /** Queues files for the next incremental compile of their projects (their stamps are reset). */
    public void addResourceForCompilation(IFile[] files)
    {
        for (IFile file : files)
        {
            entries.computeIfAbsent(file.getProject().getName(), p -> new ConcurrentHashMap<IFile, Long>()).put(file, (long) IResource.NULL_STAMP);
        }
    }

    public void removeEntriesForProject(IProject project)
    {
        entries.remove(project.getName());
    }
}
