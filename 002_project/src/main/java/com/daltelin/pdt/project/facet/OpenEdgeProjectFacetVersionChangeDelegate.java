/*
 * Handles a facet version change by only marking the progress monitor done. A version change
 * therefore leaves the project and its settings as they are.
 */
package com.daltelin.pdt.project.facet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class OpenEdgeProjectFacetVersionChangeDelegate implements IDelegate
{

    public void execute(IProject project, IProjectFacetVersion fv, Object config, IProgressMonitor monitor) throws CoreException
    {
        monitor.done();
    }

}
