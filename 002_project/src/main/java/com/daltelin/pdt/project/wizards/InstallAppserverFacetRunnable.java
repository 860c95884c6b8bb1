package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.module.IOpenEdgeModule;
import com.daltelin.pdt.project.module.ModulePath;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerUtil;

/**
 * 
 * Facet runnable for installing an AppServer facet into the project.
 */
public class InstallAppserverFacetRunnable implements IRunnableWithProgress {

	/**
	 * Shared with the facet install delegate: run() writes MODULE_NAME back into this model and
	 * passes it as the facet action config.
	 */
	private IDataModel wizardData;
	
	/**
	 * Creates a new runnable that will install the OpenEdge Appserver facet.
	 * 
	 * @param wizardData data from the wizard that contains all configuration data
	 * for installing the facet.
	 */
	public InstallAppserverFacetRunnable(IDataModel wizardData) {
		this.wizardData = wizardData;
	}
	
	/**
	 * @return the project on which the OpenEdge facet will be installed.
	 */
	protected IProject getProject() {
		String projectName = wizardData.getStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME"); //$NON-NLS-1$
		return ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
	}
	
	/**
	 * @return the modules paths for all content associated with the module being installed.
	 */
	protected ModulePath[] getModulePaths() {
		return (ModulePath[]) wizardData.getProperty("IOEModuleDataProvider.CONTENT_DEFINITION"); //$NON-NLS-1$
	}
	
	/**
	 * @return the name of the module that will be created
	 */
	protected String getModuleName() {
		return wizardData.getStringProperty("IOEModuleDataProvider.MODULE_NAME"); //$NON-NLS-1$
	}
	
	/**
	 * @return the servers that this module will be associated with
	 */
	protected IServer[] getTargetedServers() {
		return (IServer[]) wizardData.getProperty("IOEModuleDataProvider.TARGET_SERVERS"); //$NON-NLS-1$
	}
	
	/**
	 * @return true if the module should be published after it has been installed
	 */
	protected boolean publishWhenFinished() {
		return wizardData.getBooleanProperty("IOEModuleDataProvider.PUBLISH_WHEN_FINISHED"); //$NON-NLS-1$
	}
	
	/**
	 * @return the server facet that will be installed into the project
	 */
	protected IProjectFacet getServerFacet() {
		return ProjectFacetsManager.getProjectFacet("openedge.appserver"); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			monitor.beginTask("Enabling OpenEdge Project", IProgressMonitor.UNKNOWN); //$NON-NLS-1$ 
			
			// Do the actual installation
			
			// Make sure that the project exists and is open.
			final IProject project = getProject();
			if (project == null) {
				throw new InvocationTargetException(new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", //$NON-NLS-1$
						"A project must be selected."))); //$NON-NLS-1$
			}
			// isAccessible() is false both when the project does not exist and when it is closed,
			// so this one check covers both cases before any facet work.
			if (!project.isAccessible()) {
				throw new InvocationTargetException(new CoreException(new Status(
						IStatus.ERROR, "com.daltelin.pdt.project", "The selected project is not accessible."))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Verify that it is an OpenEdge project
			try {
				// hasNature throws CoreException for a missing or closed project. That is wrapped
				// below with its message. The InvocationTargetException thrown here is not a
				// CoreException, so it passes the catch unchanged.
				if (!project.hasNature("com.daltelin.pdt.text.progressNature")) { //$NON-NLS-1$
					throw new InvocationTargetException(new CoreException(new Status(IStatus.ERROR,
							"com.daltelin.pdt.project", "An OpenEdge project must be selected."))); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} catch (CoreException ce) {
				throw new InvocationTargetException(new CoreException(new Status(IStatus.ERROR,
						"com.daltelin.pdt.project", ce.getMessage(), ce))); //$NON-NLS-1$
			}
			
			// Must at least have a folder to be exposed
			final ModulePath[] modulePaths = getModulePaths();
			// Only null is rejected. An empty array passes this check and reaches the facet
			// installer.
			if (modulePaths == null) {
				throw new InvocationTargetException(new CoreException(new Status(IStatus.ERROR,
						"com.daltelin.pdt.project", "The module paths for this module must be provided."))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			// Name for the module must be provided
			final String moduleName = getModuleName();
			// A name of only whitespace is rejected, but the untrimmed value is what gets stored
			// and later matched against module names.
			if (moduleName == null || moduleName.trim().length() == 0) {
				throw new InvocationTargetException(new CoreException(new Status(IStatus.ERROR,
						"com.daltelin.pdt.project", "The name of the module must be provided."))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			// Servers the module will be added to
			final IServer[] servers = getTargetedServers();

			// Now that all the parameters have been verified, we can do the actual installation
			try {
				// With convert set to true, a plain project becomes a faceted one. Later steps
				// need the faceted form to add facets.
				IFacetedProject fproj = ProjectFacetsManager.create(project, true, monitor);
				if (fproj == null) {
					throw new InvocationTargetException(new CoreException(new Status(IStatus.ERROR,
							"com.daltelin.pdt.project", "Failed to create faceted project."))); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// Get the default version of the OpenEdge facet
				IProjectFacet openedgeFacet = ProjectFacetsManager.getProjectFacet("openedge.project"); //$NON-NLS-1$
				if (openedgeFacet == null) {
					throw new InvocationTargetException(new CoreException(new Status(IStatus.ERROR,
							"com.daltelin.pdt.project", "Unable to retrieve OpenEdge facet."))); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// The default versions of both facets are installed. No version is read from the
				// wizard data.
				IProjectFacetVersion openefacetver = openedgeFacet.getDefaultVersion();

				// Get the AppServer facet and facet version
				IProjectFacet appserverFacet = getServerFacet();
				if (appserverFacet == null) {
					throw new InvocationTargetException(new CoreException(new Status(IStatus.ERROR,
							"com.daltelin.pdt.project", "Unable to retrieve OpenEdge server facet."))); //$NON-NLS-1$ //$NON-NLS-2$
				}
				IProjectFacetVersion appserverfacetver = appserverFacet.getDefaultVersion();

				// Create a work copy to do the installation
				IFacetedProjectWorkingCopy fpwc = fproj.createWorkingCopy();
				// Both facets are added to one working copy, so a single commitChanges installs
				// them together.
				fpwc.addProjectFacet(openefacetver);
				
				fpwc.addProjectFacet(appserverfacetver);
				// Only the OpenEdge facet is marked fixed, so later facet edits cannot remove it.
				// The AppServer facet stays removable.
				fpwc.setFixedProjectFacets(Collections.singleton(openedgeFacet));
				
				// Store the module name into the model so that the installer can use it
				wizardData.setProperty("IOEModuleDataProvider.MODULE_NAME", moduleName); //$NON-NLS-1$

				// Now commit the changes to the workspace
				fpwc.setProjectFacetActionConfig(appserverFacet, wizardData);
				// The action config must be set before committing so the installer receives
				// wizardData, including the module name stored above.
				fpwc.commitChanges(monitor);
			
			} catch (CoreException e) {
				throw new InvocationTargetException(e);
			}
			
			// Add the created module to the targeted servers
			IModule[] modules = ServerUtil.getModules(project);
			// Modules only exist after the commit, so this lookup must come after it. Modules
			// without an IOpenEdgeModule adapter are skipped.
			for (IModule module : modules) {
				IOpenEdgeModule oeModule = (IOpenEdgeModule)module.loadAdapter(IOpenEdgeModule.class, monitor);
				if (oeModule == null)
					continue;

				// The module is matched by its name
				if (module.getName().equals(moduleName)) {
					// Each server gets its own working copy. A server whose canModifyModules
					// status is not OK is skipped without reporting an error.
					for (IServer server : servers) {
						// Check the server to make sure that it supports our module
						IServerWorkingCopy swc = server.createWorkingCopy();
						IModule[] mods = new IModule[] {module};
						IStatus status = swc.canModifyModules(mods, null, monitor);
						if (status.getSeverity() == IStatus.OK) {
							// Add the module to the server and save it
							try {
								swc.modifyModules(mods, null, monitor);
								// Passing true forces the save even if the server has changed
								// since the working copy was made.
								swc.save(true, monitor);
							} catch (CoreException e) {
								throw new InvocationTargetException(new CoreException(new Status(IStatus.ERROR,
										"com.daltelin.pdt.project", "The module paths for this module must be provided."))); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
					}
				}
			}
			
			// Publish project to the servers in a job
			if (publishWhenFinished()) {
				// Publishing runs in a background job, so the wizard returns without waiting for
				// servers to finish.
				Job publishJob = new Job("Publish OpenEdge Modules") { //$NON-NLS-1$

					@Override
					protected IStatus run(IProgressMonitor monitor) {
						List<IStatus> errorStatus = new ArrayList<IStatus>();
						try {
							for (IServer server : servers) {
								
								// A server that cannot publish is recorded and skipped. The
								// remaining servers are still tried.
								IStatus status = server.canPublish();
								if (status.getSeverity() != IStatus.OK) {
									errorStatus.add(status);
									continue;
								}
								
								// A PASOE server is only published to once it has been started
								if (server.getServerState() == IServer.STATE_STARTED || 
										!"com.galletro.openedge.pdt.pasoe.servertype".equals(server.getServerType().getId())) { //$NON-NLS-1$
									// This is an incremental publish: only changes since the last
									// publish are sent.
									status = server.publish(IServer.PUBLISH_INCREMENTAL, monitor);
									if (status.getSeverity() != IStatus.OK) {
										errorStatus.add(status);
									}
								}
							}
						} catch (Exception ex) {
							// An exception ends the loop, so servers after the failing one are not
							// published in this run.
							errorStatus.add(new Status(IStatus.ERROR, "com.daltelin.pdt.project", ex.getMessage(), ex)); //$NON-NLS-1$
						} finally {
							// Make sure that the job's monitor is done
							monitor.done();
						}
						
						// Every failure is collected into one MultiStatus. The job reports OK only
						// when no server failed.
						if (errorStatus.size() > 0) {
							return new MultiStatus("com.daltelin.pdt.project", IStatus.ERROR,  //$NON-NLS-1$
									errorStatus.toArray(new IStatus[errorStatus.size()]), "Failed to publish to all the servers.", null); //$NON-NLS-1$
						}
						return Status.OK_STATUS;
					}
					
				};
				// The combined rule stops this job from running at the same time as other jobs
				// holding a rule on any of these servers.
				ISchedulingRule rule = MultiRule.combine((ISchedulingRule[]) servers);
				publishJob.setRule(rule);
				// The job is scheduled to start after a 5000 ms delay, not immediately.
				publishJob.schedule(5000);
			}
		} finally {
			// The outer finally marks the wizard monitor done on both the success path and every
			// error path.
			monitor.done();
		}
	}
	
}
