package com.daltelin.pdt.project;

import com.daltelin.pdt.project.sharedavm.SharedAVM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * Finds the assemblies files (assemblies.xml) that runtimes load their .NET assemblies from.
 */
public class AssemblyProcessor
{
    /** The assemblies files of all OpenEdge projects and of the shared runtime, each once. */
    public static List<IPath> getAssemblyReferenceFiles()
    {
        List<IPath> files = getAssemblyReferenceFiles(OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProjects());
        // The shared runtime's file goes last and is left out when a project already listed the
        // same path.
        add(files, SharedAVM.getInstance().getAssemblyManager().getAssemblyFile());
        return files;
    }

    /** The assemblies files of the given projects that exist, each once. */
    public static List<IPath> getAssemblyReferenceFiles(IOpenEdgeProject[] projects)
    {
        List<IPath> files = new ArrayList<IPath>();
        for (IOpenEdgeProject project : projects)
        {
            // Only OEProject has an assembly manager; other project types add nothing.
            if (project instanceof OEProject)
                add(files, ((OEProject) project).getAssemblyManager().getAssemblyFile());
        }
        return files;
    }

    private static void add(List<IPath> files, IPath file)
    {
        // Skips null paths, paths that are not regular files and paths already listed, keeping
        // first-found order.
        if (file != null && file.toFile().isFile() && !files.contains(file))
            files.add(file);
    }
}
