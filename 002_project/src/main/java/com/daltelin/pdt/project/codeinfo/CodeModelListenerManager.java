/*
 * Connects the code model to workspace, preference, OpenEdge project, OTM and workbench events,
 * turning each into a build operation, a code model event, a cache clear or cleanup on the shared
 * CodeModelManager. The constructor creates every listener but registers them with the workspace,
 * preference stores and workbench only when the workbench is running. Propath listeners are
 * attached per project, through initializeProjects or addPropathChangeListener. dispose removes
 * the registrations. A shared set of project names lets ignorePropathChanges suppress the next
 * propath event of a project.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.otm.OTM;
import com.daltelin.core.otm.OTMManager;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IOpenEdgeProjectChangeListener;
import com.daltelin.pdt.project.IPropathChangeListener;
import com.daltelin.pdt.project.IPropathChangedEvent;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.preferences.OEProjectPreferences;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

public class CodeModelListenerManager {

	private CodeModelManager codeModelManager = null;
	private ProjectPropertyChangeListener projectPropertyChangeListener;
	private PropathChangeListener propathChangeListener;
	private IResourceChangeListener fullResouceChangeListener;
	private OTM.IOTMListener otmListener;
	private WorkbenchListener workbenchListener;
	IPropertyChangeListener fileExtesionChangeListener ;
	/**
	 * Project names whose next propath change is skipped; both ignorePropathChanges and
	 * PropathChangeListener lock on this set itself, and a name added twice is stored once, so it
	 * still suppresses only one event.
	 */
	private Set<String> ignoredPropathChangesProjectNames = new LinkedHashSet<>();
 
	public CodeModelListenerManager(CodeModelManager codeModelManager) {
		this.codeModelManager = codeModelManager;
		projectPropertyChangeListener = new ProjectPropertyChangeListener();
		propathChangeListener = new PropathChangeListener();
		fullResouceChangeListener = new CodeModelFullResourceListener(codeModelManager);
		otmListener  = new OTMListener();
		fileExtesionChangeListener = getExtnChangeListener();
		workbenchListener = new WorkbenchListener();

		// When no workbench is running, the listeners are created but never registered, so they
		// receive no events; dispose tests the same condition before removing the workbench and
		// extension listeners.
		if (PlatformUI.isWorkbenchRunning()) {
			this.initialize();
			OEProjectPreferences.getPreferenceStore().addPropertyChangeListener(fileExtesionChangeListener);
		}
	}
	
	private void initialize() {
		// The event mask combines pre-close, pre-delete and pre-build, so no other workspace event
		// type reaches the resource listener.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(fullResouceChangeListener,
				IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.PRE_BUILD);

		OEProjectPlugin.getDefault().getPreferenceStore()
				.addPropertyChangeListener(projectPropertyChangeListener);

		// Deleting or closing a project is not handled here directly; each is queued on the build
		// manager as a REMOVE or CLOSE operation for that project.
		OEProjectPlugin.getDefault().getProjectManager()
				.addOpenEdgeProjectChangeListener(new IOpenEdgeProjectChangeListener() {
					
					@Override
					public void projectDeleted(IOpenEdgeProject openedgeProject) {
						CodeModelBuildOperation buildOperation = 
								new CodeModelBuildOperation(CodeModelBuildOperation.Operation.REMOVE,
										CodeModelBuildOperation.ResourceType.PROJECT, openedgeProject);
						codeModelManager.getCodeModelBuildManager().addCodeModelBuildOperation(buildOperation);
					}

					@Override
					public void projectClosed(IOpenEdgeProject openedgeProject) {
						CodeModelBuildOperation buildOperation = 
								new CodeModelBuildOperation(CodeModelBuildOperation.Operation.CLOSE,
										CodeModelBuildOperation.ResourceType.PROJECT, openedgeProject);
						codeModelManager.getCodeModelBuildManager().addCodeModelBuildOperation(buildOperation);
					}
				});
		OTMManager.getInstance().addOTMListener(otmListener);
		PlatformUI.getWorkbench().addWorkbenchListener(workbenchListener);
	}
	
	/**
	 * Covers only the projects in the OpenEdge model at the moment of the call.
	 */
	public void initializeProjects() {
		IOpenEdgeProject[] allProjects = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProjects();

		// if there are already open openedge projects then add the propath change listener
		for (IOpenEdgeProject project : allProjects) {
			addPropathChangeListener(project);
		}
	}

	/**
	 * Add {@link PropathChangeListener} to the given project.
	 */
	public void addPropathChangeListener(IOpenEdgeProject project) {
		// Only OEProject exposes the propath handler; any other IOpenEdgeProject implementation is
		// skipped without notice.
		if (project instanceof OEProject) {
			OEProject oeProject = (OEProject)project;
			oeProject.getOEProjectPropathHandler().addPropathChangeListener(propathChangeListener);
		}
	}

	public void dispose() {
		OEProjectPlugin projectPlugin = OEProjectPlugin.getDefault();
		projectPlugin.getPreferenceStore()
				.removePropertyChangeListener(projectPropertyChangeListener);

		// Detaches the propath listener from every project currently in the model.
		IOpenEdgeProject[] allProjects = projectPlugin.getOpenEdgeModel().getOpenEdgeProjects();

		for (IOpenEdgeProject project : allProjects) {
			OEProject oeProject = (OEProject) project;
			oeProject.getOEProjectPropathHandler().removePropathChangeListener(propathChangeListener);
		}
	
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(fullResouceChangeListener);
		OTMManager.getInstance().removeOTMListener(otmListener);

		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbench workbench = PlatformUI.getWorkbench();
			workbench.removeWorkbenchListener(workbenchListener);
			OEProjectPreferences.getPreferenceStore().removePropertyChangeListener(fileExtesionChangeListener);
		}
	}
	
	/**
	 * Only the "cachedlcproceduresstartup" and "propathscope" keys trigger work: a CHANGED code
	 * model event is sent for each OpenEdge project; every other key is ignored.
	 */
	private class ProjectPropertyChangeListener implements IPropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Handle the property change event
			if ("cachedlcproceduresstartup".equals(event.getProperty())
					|| "propathscope".equals(event.getProperty())) {
				final IOpenEdgeProject[] allOeProjects = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProjects();
				if (allOeProjects != null && allOeProjects.length > 0) {
					for (IOpenEdgeProject oeProject : allOeProjects) {
						codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.CHANGED, oeProject.getName(), oeProject);
					}
				}
			}

		}
	}

	private class PropathChangeListener implements IPropathChangeListener {

		@Override
		public void propathChanged(IPropathChangedEvent event) {
			// If the event has no OpenEdge project or that project has no IProject, the event is
			// dropped with nothing logged.
			IProject eventProject = null;
			IOpenEdgeProject oeProject = event.getOEProject();
			if (oeProject != null) {
				eventProject = oeProject.getProject();
			}

			if (eventProject != null) {
				// Check if the current propath change event should be ignored.
				synchronized (ignoredPropathChangesProjectNames) {
					// A matching name consumes itself. For example, after
					// ignorePropathChanges("A"), the first propath change on A is skipped and
					// removes "A", and the second change on A is built normally.
					if (ignoredPropathChangesProjectNames.contains(eventProject.getName())) {
						OECommonServicesPlugin.log("com.daltelin.pdt.project","Project '" + eventProject.getName()
								+ "' is in ignored-project-set. Propath change event will ignored", 20040);
						ignoredPropathChangesProjectNames.remove(eventProject.getName());
						OECommonServicesPlugin.log("com.daltelin.pdt.project", "Project '" + eventProject.getName()
								+ "' removed from ignored-project-set", 20040);
						return;
					}
				}
				OECommonServicesPlugin.log("com.daltelin.pdt.project","Propath change of project '" + eventProject.getName()
						+ "' will be sent to tooling processing event queue", 20040);
				// Any event that is not skipped is passed whole to the build manager's
				// buildPropath.
				codeModelManager.getCodeModelBuildManager().buildPropath(event);
			}

		}

	}

	private class OTMListener implements OTM.IOTMListener {
		@Override
		public void handleEvent(OTM.OTMEvent event) {
			// Every OTM event, whatever its kind, empties the whole code model cache.
			codeModelManager.getCodeModelCache().clear(); 
		}
	}

	private class WorkbenchListener implements IWorkbenchListener {
		@Override
		public void postShutdown(IWorkbench workbench) {
			// Jobs are found by the "codemodeljobs" family. Cancelling them and cleaning the
			// manager happen only when at least one such job exists, while deleteLock runs in
			// either case.
			Job[] processCuJobs = Job.getJobManager().find("codemodeljobs");

			if (processCuJobs != null && processCuJobs.length > 0) {
				Job.getJobManager().cancel("codemodeljobs");

				codeModelManager.clean();
			}
			codeModelManager.getCodeModelBuildManager().deleteLock();
		}

		@Override
		public boolean preShutdown(IWorkbench workbench, boolean forced) {
			// Shutdown is never vetoed.
			return true;
		}
	}
	
	/**
	 * Builds the listener for the "includeext" and "buildableext" extension-list preferences; any
	 * other property falls through to the empty default case.
	 */
	private IPropertyChangeListener getExtnChangeListener() {
		return new IPropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				String property = event.getProperty();
				switch (property) {
				case "includeext":
				case "buildableext":
					handleExtensionChange(event);
					break;
				default:
				}
			}
				private void handleExtensionChange(PropertyChangeEvent event) {
				// Old and new values are compared as lower-cased sets, so a change of order or
				// case alone is not a change. For example, "p,W" to "w,p" returns early. Spaces
				// are not trimmed, so "p,w" and "p, w" compare as different.
				Set<String> oldFileExtensions = getFileExtensionSet(event.getOldValue().toString());
				Set<String> newFileExtensions = getFileExtensionSet(event.getNewValue().toString());

				// Equal sizes together with containsAll amount to set equality, since both are
				// sets.
				boolean isSame = newFileExtensions.size() == oldFileExtensions.size()
						&& newFileExtensions.containsAll(oldFileExtensions);

				if(isSame ) {
					return;
				}
				
				// A real difference in either extension list queues a REFRESH operation for every
				// OpenEdge project.
				IOpenEdgeProject[] availableProjects = OEProjectPlugin.getDefault().getProjectManager().getOpenEdgeModel()
						.getOpenEdgeProjects();	
				for (IOpenEdgeProject openedgeProject : availableProjects) {
					CodeModelBuildOperation operation = new CodeModelBuildOperation(CodeModelBuildOperation.Operation.REFRESH,
							CodeModelBuildOperation.ResourceType.PROJECT, openedgeProject);
					codeModelManager.getCodeModelBuildManager().addCodeModelBuildOperation(operation);
				}
			}
			
			private Set<String> getFileExtensionSet(String fileExtensions) {
				// A null or blank list gives the empty set, so changing "p" to "" counts as a
				// change and triggers the refresh.
				if (fileExtensions == null || fileExtensions.isBlank()) {
					return Set.of();
				}
				// Split the string by "," and lower-case each value
				return Stream.of(fileExtensions.split(",")) // Split by ",".
						.map(String::toLowerCase).collect(Collectors.toSet());
			}
		};
	}
	
	/**
	 * Records the name so that PropathChangeListener drops the next propath event for that project
	 * and then forgets the name.
	 */
	public void ignorePropathChanges(String projectName) {
		OECommonServicesPlugin.log("com.daltelin.pdt.project","Adding project '" + projectName + "' to ignored-project-set for propath changes",
				20040);
		synchronized (ignoredPropathChangesProjectNames) {
			ignoredPropathChangesProjectNames.add(projectName);
		}
	}
	
}
