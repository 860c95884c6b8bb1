package com.daltelin.pdt.project.builder.incremental;

import com.daltelin.pdt.project.builder.BuildResourceComparator;
import com.daltelin.pdt.project.builder.CompileJobManager;
import com.daltelin.pdt.project.builder.CompileUnit;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Keeps, per project, the content stamps of its files as last compiled, so an incremental compile
 * can tell which files changed since. A project's entries are taken when its code model is built
 * and dropped when it is cleaned, closed or removed. Files that a change impacts are compiled here.
 */
public final class IncrementalCompileManager
{
    private static final IncrementalCompileManager INSTANCE = new IncrementalCompileManager();

    /**
     * Keyed by project name; a ConcurrentHashMap takes no null key or value.
     */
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
            // Visits the project and every folder below it, since visit always returns true.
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
        // Replaces any earlier map whole; after a failure it holds the files stamped before it,
        // possibly none.
        entries.put(project.getName(), stamps);
    }

    /**
     * Compiles the files (those a deep scan found impacted by a change) in a job per project, as a
     * list of files is compiled: forced, in build order (CompileJobManager.buildResourceList). The
     * job waits for the workspace's builds and is one of the builds the tools start.
     */
    public void addResourceForCompilation(IFile[] files)
    {
        // Grouped by project in order of first appearance; each TreeSet orders the files by the
        // comparator and drops those it ranks equal. An empty array schedules no job.
        Map<IProject, Set<IFile>> buildLists = new LinkedHashMap<IProject, Set<IFile>>();
        for (IFile file : files)
        {
            IProject project = file.getProject();
            buildLists.computeIfAbsent(project, p -> new TreeSet<IFile>(new BuildResourceComparator(p))).add(file);
        }
        for (final Map.Entry<IProject, Set<IFile>> buildList : buildLists.entrySet())
        {
            Job job = new Job("Compiling files impacted by changes in " + buildList.getKey().getName()) //$NON-NLS-1$
            {
                @Override
                public boolean belongsTo(Object family)
                {
                    // In the manual-build family, so waiting for or cancelling manual builds
                    // includes this job.
                    return ResourcesPlugin.FAMILY_MANUAL_BUILD.equals(family);
                }

                @Override
                protected IStatus run(IProgressMonitor monitor)
                {
                    try
                    {
                        CompileJobManager.buildResourceList(monitor, buildList.getValue(), CompileUnit.FORCE | CompileUnit.BUILD_SOURCE);
                    }
                    catch (OperationCanceledException e)
                    {
                        // Cancellation ends the job as cancelled, not as failed.
                        return Status.CANCEL_STATUS;
                    }
                    catch (CoreException e)
                    {
                        return e.getStatus();
                    }
                    return Status.OK_STATUS;
                }
            };
            // The build rule keeps this job from running alongside workspace builds and other such
            // jobs.
            job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
            job.schedule();
        }
    }

    public void removeEntriesForProject(IProject project)
    {
        entries.remove(project.getName());
    }
}
