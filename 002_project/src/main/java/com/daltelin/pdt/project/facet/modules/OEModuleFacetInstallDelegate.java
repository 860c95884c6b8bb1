/*
 * Installs an OpenEdge module facet and then attaches the resulting modules to servers. doInstall
 * registers a POST_INSTALL listener on the faceted project, runs the install, creates a .settings
 * folder, writes the module content definition through a data-model operation, and updates the
 * propath. When the post-install event arrives, the listener finds the project's modules of this
 * delegate's type and name and adds each one to the targeted servers, optionally scheduling a
 * delayed publish job. If the pending facet actions include both the classic AppServer and PASOE
 * facets, static fields collect modules and servers across the two events, and the modules are
 * added only once both events have been seen. Subclasses supply the module type, the property
 * names, the target servers, and the rules for adding modules and removing the listener.
 */
package com.daltelin.pdt.project.facet.modules;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.facet.AbstractOEFacetInstallDelegate;
import com.daltelin.pdt.project.facet.IUpdateModulePathsDataModelProperties;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.facet.openedge.ProjectPropathWizardPage;
import com.daltelin.pdt.project.module.ModulePath;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;
import org.eclipse.wst.common.project.facet.core.events.IProjectFacetActionEvent;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerUtil;

public abstract class OEModuleFacetInstallDelegate extends AbstractOEFacetInstallDelegate implements IOEModuleDataModelProperties {

    /**
     * Set by addListener and removed from the faceted project in the event handlers once
     * canRemoveListener allows it.
     */
    protected FacetedProjectListener facetedProjectListener;
    // Shared state used when the classic AppServer and PASOE facets are installed together
    private static boolean hasPAS = false;
    /**
     * Static, so this flag and the two lists below are shared by every instance of every subclass
     * in the JVM until clearAll resets them.
     */
    private static boolean hasAppServer = false;
    /**
     * Filled only by the classic AppServer event; the PASOE event contributes modules but no
     * servers, so PASOE modules end up on the AppServer facet's targeted servers.
     */
    private static List<IServer> allServers = new ArrayList<IServer> ();
    private static List<IModule> allModules = new ArrayList<IModule> ();
    
    public OEModuleFacetInstallDelegate() {
        super();
    }

    @Override
    protected void doInstall(IProgressMonitor monitor) throws CoreException {
        addListener(monitor);//This listener is being added effectively before install
        installModule(monitor);//So this performs the actual install and hence fires event
                               //as a result of which listener kicks in! 
        createFolder(".settings", monitor);
        // getModulePaths, called from here, may rewrite propath entries and set the UPDATE_PROPATH
        // flag, and this happens before updatePropath runs.
        updateContentFile(monitor);
        updatePropath();
    }

    protected void addListener(final IProgressMonitor monitor) {
        // Takes 10 ticks of the parent monitor and hides subtask labels; the listener keeps this
        // monitor and passes it to the work it does later on each event.
        IProgressMonitor subMonitor = new SubProgressMonitor(monitor, 10, SubProgressMonitor.SUPPRESS_SUBTASK_LABEL);
        facetedProjectListener = new FacetedProjectListener(subMonitor);
        IFacetedProjectWorkingCopy workingCopy = (IFacetedProjectWorkingCopy) (model.getProperty("IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY"));
        // Only POST_INSTALL events reach the listener, so module and server work happens after the
        // facet is in place.
        workingCopy.getFacetedProject().addListener(facetedProjectListener, IFacetedProjectEvent.Type.POST_INSTALL);
    }
    
    protected void updateContentFile(IProgressMonitor monitor) throws CoreException {
        // Module paths may already be rewritten here to sit under the main source folder before
        // they are written.
        ModulePath[] modulepaths = getModulePaths();
        String moduleId = model.getStringProperty("IOEModuleDataProvider.MODULE_ID");
        IDataModel updateModulesModel = DataModelFactory.createDataModel(IUpdateModulePathsDataModelProperties.class);
        updateModulesModel.setStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME", project.getName());
        updateModulesModel.setStringProperty("IUpdateModulePathsDataModelProperties.MODULE_TYPE_ID", getModuleTypeID());
        updateModulesModel.setProperty("IOEModuleDataProvider.CONTENT_DEFINITION", modulepaths);
        updateModulesModel.setProperty("IOEModuleDataProvider.MODULE_NAME", getModuleName());
        updateModulesModel.setProperty("IUpdateModulePathsDataModelProperties.MODULE_ID", moduleId);
        // The default operation of the update-module-paths model writes the definition; an
        // ExecutionException from it is rethrown as a CoreException with ERROR severity.
        IDataModelOperation op = updateModulesModel.getDefaultOperation();
        try {
            op.execute(monitor, null);
        }
        catch (ExecutionException e) {
            throw new CoreException(
                    new Status(IStatus.ERROR, "com.daltelin.pdt.project", e.getMessage(), e));
        }
    }

    /**
     * Every module is offered to every targeted server separately, each with its own working copy
     * and save, so 2 modules and 3 servers give 6 attempts. A pair whose canModifyModules status
     * is not OK is skipped without error, and a failed modify or save stops all remaining pairs.
     */
    protected void addModulesToServers(IProjectFacet projectFacet, IProgressMonitor monitor) throws CoreException {
        IModule[] modules = getModules(projectFacet);
        IServer[] servers = getTargetedServers(projectFacet);
        if (modules.length > 0 && servers.length > 0) {
            for (IModule module : modules) {
                for (IServer server : servers) {
                    IServerWorkingCopy workingCopy = server.createWorkingCopy();
                    IModule[] addModule = new IModule[] {module };
                    IStatus canModify = workingCopy.canModifyModules(addModule, null, monitor);
                    if (canModify.getSeverity() == IStatus.OK) {
                        try {
                            workingCopy.modifyModules(addModule, null, monitor);
                            workingCopy.save(true, monitor);
                        }
                        catch (CoreException e) {
                            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",
                                    "The module paths for this module must be provided.", e));
                        }
                    }
                }
            }
        }
    }

    /**
     * Publishing runs only when the model flag is set, and it happens in a job started about 5000
     * ms later rather than in this call.
     */
    protected void publishCode(IProjectFacet projectFacet, IProgressMonitor monitor) throws CoreException {
        if (publishWhenFinished()) {
            final IServer[] servers = getTargetedServers(projectFacet);
            Job publishJob = new Job("Publish OpenEdge Modules") {
                @Override
                protected IStatus run(IProgressMonitor monitor) {
                    List<IStatus> errorStatus = new ArrayList<IStatus>();
                    try {
                        for (IServer server : servers) {
                            IStatus status = server.canPublish();
                            if (status.getSeverity() == IStatus.OK) {
                                // A server of the PASOE type is published only while it is
                                // started; a server of any other type is published whatever its
                                // state.
                                if (server.getServerState() == IServer.STATE_STARTED
                                        || !"com.galletro.openedge.pdt.pasoe.servertype".equals(server.getServerType().getId())) {
                                    status = server.publish(IServer.PUBLISH_INCREMENTAL, monitor);
                                    if (status.getSeverity() != IStatus.OK) {
                                        errorStatus.add(status);
                                    }
                                }
                            }
                            else {
                                errorStatus.add(status);
                            }
                        }
                    }
                    catch (Exception e) {
                        errorStatus.add(new Status(IStatus.ERROR, "com.daltelin.pdt.project", e.getMessage(), e));
                    }
                    finally {
                        monitor.done();
                    }

                    // Each non-OK canPublish or publish status collected above becomes a child of
                    // one ERROR MultiStatus.
                    if (errorStatus.size() > 0) {
                        return new MultiStatus("com.daltelin.pdt.project", IStatus.ERROR,
                                errorStatus.toArray(new IStatus[errorStatus.size()]), "Failed to publish to all the servers.", null);
                    }
                    return Status.OK_STATUS;
                }
            };
            // The combined rule keeps other jobs that use these servers from running at the same
            // time as the publish.
            ISchedulingRule rule = MultiRule.combine(servers);
            publishJob.setRule(rule);
            // The job reports progress as 20 ticks of the install monitor.
            publishJob.setProgressGroup(monitor, 20);
            publishJob.schedule(5000);
        }
    }
 
    protected boolean publishWhenFinished() {
        return model.getBooleanProperty("IOEModuleDataProvider.PUBLISH_WHEN_FINISHED");
    }

    /**
     * Counts the pending working-copy actions on the PASOE and classic AppServer facets. A count
     * of exactly 2, for example when both facets are installed in one operation, selects the
     * deferred path that waits for both events. Any other count, including 0 when there is no
     * working copy, adds modules and publishes at once, provided canAddModulesToServers allows it.
     */
    protected void handleFacetedProjectEvent(IFacetedProjectEvent event, IProgressMonitor progressMonitor)
            throws CoreException {
        
        // The cast holds because the listener forwards only IProjectFacetActionEvent instances.
        IProjectFacetActionEvent actionEvent = (IProjectFacetActionEvent) event;
        IFacetedProjectWorkingCopy workingCopy = OEFacetUtil.getWorkingCopy(model);
        IProjectFacet projectFacet = actionEvent.getProjectFacet();
        
        int count = 0;
        
        if(workingCopy != null){
	        for (IFacetedProject.Action action : workingCopy.getProjectFacetActions()) {
	        	if(action.getProjectFacetVersion().getProjectFacet().getId().equals("pasoe.appserver")){
	        		count ++;
	        	} else if(action.getProjectFacetVersion().getProjectFacet().getId().equals("openedge.appserver")){
	        		count ++;
	        	}
	        }
        }
        
        if(count == 2){
        		handleProjectWithBothModules(projectFacet,actionEvent,progressMonitor);
        } else {
        	if (canAddModulesToServers(projectFacet)) {
        		addModulesToServers(projectFacet, progressMonitor);
        		publishCode(projectFacet, progressMonitor);
        		IFacetedProject facetedProject = actionEvent.getProject();
        		if (canRemoveListener(projectFacet) && facetedProject != null) {
        			facetedProject.removeListener(facetedProjectListener);
        		}
        		// Clears the static state so that a later install does not see modules or flags
        		// left from this one.
        		clearAll();
        	}
        }
    }

	/**
	 * Records which of the two facets this event is for, adding that facet's modules and, for the
	 * classic AppServer only, its targeted servers. For example, a PASOE event followed by an
	 * AppServer event sets hasPAS, then hasAppServer, and the second call adds every collected
	 * module to every collected server. No publish job is scheduled on this path.
	 */
	private void handleProjectWithBothModules(IProjectFacet projectFacet, IProjectFacetActionEvent actionEvent,
			IProgressMonitor progressMonitor) throws CoreException {
		
		if (projectFacet.getId().equals("openedge.appserver")){
        	hasAppServer = true;
    		allServers.addAll(Arrays.asList(getTargetedServers(projectFacet)));
    		allModules.addAll(Arrays.asList(getModules(projectFacet)));
    	} else if (projectFacet.getId().equals("pasoe.appserver")){
    		hasPAS = true;
    		allModules.addAll(Arrays.asList(getModules(projectFacet)));
        }
        
        if (hasAppServer && hasPAS) {
        	addModulesToBothServers(progressMonitor);
        	clearAll();
        }
        
        IFacetedProject facetedProject = actionEvent.getProject();
        // The listener can be detached on either event, whether or not both have arrived yet.
        if (canRemoveListener(projectFacet) && facetedProject != null) {
			facetedProject.removeListener(facetedProjectListener);
		}
	}
	
	/**
	 * Resets the shared static state; both flags must be true again before addModulesToBothServers
	 * runs.
	 */
	private void clearAll() {
		allModules.clear();
		allServers.clear();
		hasPAS = false;
		hasAppServer = false;
	}

	/**
	 * Works through the same module-by-server loop as addModulesToServers, this time over the
	 * accumulated static lists. The lists are not deduplicated, so a module that was collected
	 * twice is offered twice.
	 */
	private void addModulesToBothServers(IProgressMonitor monitor) throws CoreException {
		if (allModules.size() > 0 && allServers.size() > 0) {
			for (IModule module : allModules) {
				for (IServer server : allServers) {
					IServerWorkingCopy workingCopy = server.createWorkingCopy();
					IModule[] addModule = new IModule[] {module };
					IStatus canModify = workingCopy.canModifyModules(addModule, null, monitor);
					if (canModify.getSeverity() == IStatus.OK) {
						try {
							workingCopy.modifyModules(addModule, null, monitor);
							workingCopy.save(true, monitor);
						}
						catch (CoreException e) {
							throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",
									"The module paths for this module must be provided.", e));
						}
					}
				}
			}
		}
	}
  
 
    protected String getModuleName() {
        return model.getStringProperty(getModuleNameProperty());
    }

    /**
     * Moves content paths under the main source folder unless that folder is empty or the user has
     * edited the content definition. The ModulePath objects in the model's array are changed in
     * place. For example, with source "src" and module path "web", the path becomes "src/web" in
     * OS form, and a matching propath entry becomes "@{ROOT}" plus the separator plus "src/web".
     */
    protected ModulePath[] getModulePaths() {
        ModulePath[] paths = (ModulePath[]) model.getProperty(getContentDirectoryProperty());
        IPath sourcePath = OEFacetUtil.getMainSrcEntryFromPropath(model);
        if (!sourcePath.isEmpty() && !model.getBooleanProperty("IOEModuleDataProvider.CONTENT_DEFINITION_MODIFIED")) {
            for (ModulePath modulePath : paths) {
                IPath modPath = new Path(modulePath.getPath());
                // A path that already starts with the source folder is left as it is.
                if (!sourcePath.isPrefixOf(modPath)) {
                    // The lookup runs before setPath, so it matches on the original, unprefixed
                    // module path.
                    PropathEntry propathEntry = getPropathEntry(modulePath.getPath(), getProPathEntries());
                    String modifiedPath = sourcePath.append(modPath).toOSString();
                    modulePath.setPath(modifiedPath);
                    if (propathEntry != null) {
                        modifiedPath = new StringBuilder("@{ROOT}").append(File.separator).append(modifiedPath)
                                .toString();
                        propathEntry.setPath(modifiedPath);
                        // The flag is raised only when a propath entry was rewritten, not merely
                        // because a module path changed.
                        model.setBooleanProperty("IOECommonDataModelProperties.UPDATE_PROPATH", true);
                    }
                }
            }
        }

        return paths;
    }

    /**
     * Normalises the separators to the platform form (backslashes become slashes on Linux,
     * otherwise Path.toOSString) and returns the first entry whose path ends with the result. This
     * is a plain string suffix test. It returns null when the list is null or nothing matches.
     */
    private PropathEntry getPropathEntry(String modulePath, List<PropathEntry> prolist) {
        if (prolist == null) {
            return null;
        }
        for (PropathEntry pathEntry : prolist) {
            if (PlatformUtil.isLinuxPlatform()) {
                modulePath = modulePath.replaceAll("\\\\", "/");
            }
            else {
                modulePath = new Path(modulePath).toOSString();
            }
            if (pathEntry.getPath().endsWith(modulePath)) {
                return pathEntry;
            }
        }
        return null;
    }

    /**
     * Tries three sources in order: the per-facet map keyed by this delegate's facet, then the
     * propath wizard page, then a plain entry list. It returns null when the common model is
     * absent or none of the properties is set.
     */
    private List<PropathEntry> getProPathEntries() {
        IDataModel commonDM = getCommonDataModel();
        List<PropathEntry> propath = null;
        if ((commonDM != null) && commonDM.isPropertySet("IOECommonDataModelProperties.PROPATH_ENTRIES_MAP")) {
            Map<IProjectFacet, List<PropathEntry>> propathEntries = (Map<IProjectFacet, List<PropathEntry>>) commonDM.getProperty("IOECommonDataModelProperties.PROPATH_ENTRIES_MAP");
            propath = propathEntries.get(projectFacetVersion.getProjectFacet());
        }
        else if ((commonDM != null) && commonDM.isPropertySet("IOECommonDataModelProperties.PROPATH_PAGE")) {
            ProjectPropathWizardPage propathWizardPage = (ProjectPropathWizardPage) commonDM
                    .getProperty("IOECommonDataModelProperties.PROPATH_PAGE");
            propath = propathWizardPage.getPropath();
        }
        else if ((commonDM != null) && commonDM.isPropertySet("IOECommonDataModelProperties.PROPATH_ENTRIES")) {
            propath = (List<PropathEntry>) commonDM.getProperty("IOECommonDataModelProperties.PROPATH_ENTRIES");
        }
        return propath;
    }

    /**
     * The facet argument is not used; the match comes from this delegate's module type ID and
     * module name.
     */
    protected IModule[] getModules(IProjectFacet projectFacet) {
        return getModules(getModuleTypeID(), getModuleName());
    }
    
    protected abstract String getModuleNameProperty();
    
    protected abstract String getContentDirectoryProperty();
    
    protected abstract String getModuleTypeID();

    /**
     * Servers the modules should be added to and, if enabled, published to.
     */
    protected abstract IServer[] getTargetedServers(IProjectFacet projectFacet);
    
    /**
     * Gates the immediate add-and-publish path taken when the two AppServer facets are not both
     * being installed.
     */
    protected abstract boolean canAddModulesToServers(IProjectFacet projectFacet);
    
    /**
     * Checked after each handled event; when it returns true, the listener is detached from the
     * project.
     */
    protected abstract boolean canRemoveListener(IProjectFacet projectFacet);
    
    /**
     * Keeps only those project modules whose type ID and name both equal the arguments exactly,
     * and returns an empty array if none match. The local allModules hides the static field of the
     * same name.
     */
    protected IModule[] getModules(String moduleID, String moduleName) {
        IModule[] allModules = ServerUtil.getModules(project);
        List<IModule> modules = new ArrayList<IModule>();
        for (IModule module : allModules) {
            if (module.getModuleType().getId().equals(moduleID) && module.getName().equals(moduleName)) {
                modules.add(module);
            }
        }
        return modules.toArray(new IModule[modules.size()]);
    }
    
    /**
     * Filters the model's TARGET_SERVERS array by server type ID using OEFacetUtil.contains,
     * keeping the original order.
     */
    protected IServer[] getServers(String[] serverTypeIDs) {
        List<IServer> servers = new ArrayList<IServer>();
        for (IServer server : (IServer[]) model.getProperty("IOEModuleDataProvider.TARGET_SERVERS")) {
            if (OEFacetUtil.contains(serverTypeIDs, server.getServerType().getId()))
                servers.add(server);
        }
        return servers.toArray(new IServer[servers.size()]);
    }
    
    /**
     * Forwards facet action events to handleFacetedProjectEvent and ignores all other event kinds.
     * A CoreException is logged and not rethrown, so a failure here does not reach the event
     * source.
     */
    private class FacetedProjectListener implements IFacetedProjectListener {
        
        private IProgressMonitor progressMonitor;
        
        public FacetedProjectListener(final IProgressMonitor monitor) {
            progressMonitor = monitor;
        }

        @Override
        public void handleEvent(IFacetedProjectEvent event) {
            try {
                if (event instanceof IProjectFacetActionEvent) {
                    handleFacetedProjectEvent(event, progressMonitor);
                }
            }
            catch (CoreException e) {
                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
            }
        }
    }

}
