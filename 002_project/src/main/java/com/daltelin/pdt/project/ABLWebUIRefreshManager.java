/*
 * Installs a native file-system refresh monitor on each newly created project that OEModuleUtil
 * reports as a Web UI project, and stops monitoring it when the project is deleted. projectCreated
 * stores the installed monitor per project in a map, and projectDeleted looks the monitor up
 * there. When a monitor reports a change, the inner handler refreshes the whole owning project.
 * Refresh errors and monitor failures are logged, not thrown.
 */
package com.daltelin.pdt.project;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.module.OEModuleUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.internal.resources.refresh.win32.Win32RefreshProvider;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.refresh.IRefreshMonitor;
import org.eclipse.core.resources.refresh.IRefreshResult;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

public class ABLWebUIRefreshManager implements
        IOpenEdgeProjectListener
{
    
    private final Win32RefreshProvider refreshProvider = new Win32RefreshProvider();
    /**
     * Filled only by projectCreated, so a project that never got a monitor has no entry here.
     */
    private Map<IProject, IRefreshMonitor> prjMap = new HashMap<IProject, IRefreshMonitor>();

    public void projectCreated(IOpenEdgeProject oeProject)
    {
        IProject project = oeProject.getProject();
        if(OEModuleUtil.isWebUIProject(project))
        {
            IRefreshMonitor refreshMonitor = this.refreshProvider.installMonitor(project, new RefreshHandler());
            this.prjMap.put(project, refreshMonitor);
        }
    }
 
    public void projectDeleted(IOpenEdgeProject oeProject)
    {
        IProject project = oeProject.getProject();
        IRefreshMonitor iRefreshMonitor = this.prjMap.get(project);
        // A null entry means no monitor was installed for this project, so there is nothing to
        // unmonitor.
        if(iRefreshMonitor != null && OEModuleUtil.isWebUIProject(project))
        {
            iRefreshMonitor.unmonitor(project);
        }
    }

    private class RefreshHandler implements IRefreshResult {

        public void refresh(IResource resource) {
            try {
                // Refreshes the entire project to infinite depth rather than just the reported
                // resource, so a change anywhere in it resyncs the whole project.
                resource.getProject().refreshLocal(IResource.DEPTH_INFINITE,new NullProgressMonitor());
            } catch (CoreException e) {
                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Error while refreshing project " + resource.getProject());
            }
        }
        
        public void monitorFailed(IRefreshMonitor monitor, IResource resource) {
            OECommonServicesPlugin.log("com.daltelin.pdt.project", "Failed to add refresh monitor to resource "
            + resource);
        }
        
    }
    
 
}
