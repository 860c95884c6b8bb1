/*
 * Resolves a propath for an AVM owner. The command line comes from the owner runtime's startup
 * parameters, and a project entry expands into the propath entries of the OpenEdge project it
 * names.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IPropath;
import com.daltelin.pdt.platform.Proversion;

import org.eclipse.core.runtime.IPath;

public class AVMOwnerPropathResolver extends PropathResolver
{
    private final IAVMOwner owner;

    public AVMOwnerPropathResolver(IAVMOwner owner, Proversion proversion, IPath workingDirectory,
            PropathEnvironmentEntry environment, IPropathVariableManager variableManager)
    {
        super(proversion, workingDirectory, environment, variableManager);
        this.owner = owner;
    }

    @Override
    protected String getCommandLine()
    {
        return owner.getRuntime().getConfiguration().getStartupParameters();
    }

    @Override
    protected IPath[] getProjectEntries(PropathEntry propathEntry)
    {
        IOpenEdgeProject project = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(propathEntry.getPath());
        // Entries are returned only when the owner is itself an OpenEdge project and the entry
        // names a different one. A path with no OpenEdge project, a non-project owner, or an entry
        // pointing back at the owner yields an empty array.
        if (project != null && owner instanceof IOpenEdgeProject)
        {
            IOpenEdgeProject oeProject = (IOpenEdgeProject)owner;
            if (!project.equals(oeProject))
            {
                IPropath propath = project.getPropath();
                return propath.getPropathEntries();
            }
        }
        return new IPath[0];
    }
}
