/*
 * Uninstalls an OpenEdge module facet. It first detaches the project's modules of the subclass's
 * type from every server that holds them, then deletes the module definition file if it exists.
 * removeFacet uninstalls another facet on a separate thread, using the working copy's version of
 * that facet. Subclasses supply the module type and the definition file path.
 */
package com.daltelin.pdt.project.facet.modules;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.facet.OEFacetUninstallDelegate;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.module.OEModuleUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerUtil;

public abstract class OEModuleFacetUninstallDelegate extends OEFacetUninstallDelegate {

    @Override
    protected void doUninstall(IProgressMonitor monitor) throws CoreException {
        removeModulesFromServers(monitor);
        removeModule(monitor);
    }

    protected void removeModule(IProgressMonitor monitor) throws CoreException {
        IPath modulePath = getModuleContentFilePath();
        // A null path means there is no definition file to delete. Deleting with force false fails
        // with a CoreException if the file is out of sync with the file system.
        if (modulePath != null) {
            IFile moduleDefinition = project.getFile(modulePath);
            if (moduleDefinition.exists()) {
                moduleDefinition.delete(false, monitor);
            }
        }
    }

    /**
     * Each module is removed from each server that holds it, using one working copy and one save
     * per pair. A server whose canModifyModules status is not OK keeps the module without error,
     * and a failed modify or save stops the remaining pairs with a wrapped error.
     */
    protected void removeModulesFromServers(IProgressMonitor monitor) throws CoreException {
        IModule[] modules = OEModuleUtil.getModules(project, getModuleType());
        if (modules.length > 0) {
            for (IModule module : modules) {
                IServer[] servers = ServerUtil.getServersByModule(module, monitor);
                if (servers.length > 0) {
                    for (IServer server : servers) {
                        IServerWorkingCopy workingCopy = server.createWorkingCopy();
                        IModule[] removeModules = new IModule[] {module};
                        IStatus canModify = workingCopy.canModifyModules(null, removeModules, monitor);
                        if (canModify.getSeverity() == IStatus.OK) {
                            try {
                                workingCopy.modifyModules(null, removeModules, monitor);
                                workingCopy.save(true, monitor);
                            }
                            catch (CoreException e) {
                                throw new CoreException(new Status(IStatus.ERROR,
                                        "com.daltelin.pdt.project", "Unable to remove module from servers.", e));
                            }
                        }
                    }
                }
            }
        }
    }
    
    protected abstract String getModuleType();

    protected abstract IPath getModuleContentFilePath();
    
    /**
     * The uninstall runs on a plain new thread and this method returns without waiting, so the
     * caller does not see its result; failures are only logged.
     */
    protected void removeFacet(String facetID, IProgressMonitor monitor) {
        Runnable installRunnable = new FacetUninstallRunnable(facetID, workingCopy, monitor);
        Thread installThread = new Thread(installRunnable);
        installThread.start();
    }
    
    private class FacetUninstallRunnable implements Runnable {

        private String facetID;
        private IFacetedProjectWorkingCopy workingCopy;
        private IFacetedProject facetedProject;
        private IProgressMonitor monitor;
        
        public FacetUninstallRunnable(String facetID, IFacetedProjectWorkingCopy workingCopy,
                IProgressMonitor monitor) {
            // These checks run in the constructor, on the caller's thread, so an empty ID or a
            // null working copy fails before any thread starts.
            Assert.isLegal(CorePdtUtil.isNotEmptyOrNull(facetID));
            Assert.isNotNull(workingCopy);
            this.facetID = facetID;
            this.workingCopy = workingCopy;
            // The faceted project is captured now, while the working copy is known to be non-null.
            this.facetedProject = workingCopy.getFacetedProject();
            this.monitor = monitor;
        }

        @Override
        public void run() {
            IProjectFacet wstWebFacet = OEFacetUtil.getProjectFacet(facetID);
            // The facet is uninstalled only if the working copy still has it. The version held by
            // the working copy is used.
            if (workingCopy.hasProjectFacet(wstWebFacet)) {
                try {
                    facetedProject.uninstallProjectFacet(workingCopy.getProjectFacetVersion(wstWebFacet), workingCopy, monitor);
                }
                catch (CoreException e) {
                    // run cannot throw checked exceptions, so an uninstall failure is only written
                    // to the plugin log.
                    OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
                }
            }
        }
        
    }
}
