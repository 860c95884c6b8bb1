/*
 * Creates and sets up the new project as a runnable, using the choices held in
 * NewOEProjectCreationData. run creates and opens the project, stores the language version,
 * nature, AVM choice and TTY mode, and imports a shared project.xml if one is found. It then
 * creates the folders and default propath, writes the database connections, and restarts the
 * shared AVM if that is needed. After that it creates the default package, the appserver module
 * and the chosen propath, refreshes the project, and runs each enabled contributor. The
 * restartSharedAVM field is set both by the TTY check and by the shared database update, and it is
 * read only after both have happened. Any exception is wrapped in an InvocationTargetException.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.AbstractAVMConfiguration;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IOpenEdgeProjectConfiguration;
import com.daltelin.pdt.project.IPropathContentProvider;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OEPropertyStore;
import com.daltelin.pdt.project.ProjectPropath;
import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathWriter;
import com.daltelin.pdt.project.RestartRuntimeJob;
import com.daltelin.pdt.project.StreamPropathProvider;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.properties.OEProjectInfo;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.sharedavm.SharedAVM;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewProjectCreation implements IRunnableWithProgress {
	
	private final NewOEProjectCreationData newProjectData;
	private ProjectContributorInfo[] contributors;
	/**
	 * Read once in run, after the database connections are written, so the shared runtime restarts
	 * at most once per run.
	 */
	private boolean restartSharedAVM = false;
	
	public NewProjectCreation(NewOEProjectCreationData newProjectData, ProjectContributorInfo[] contributors) {
		this.newProjectData = newProjectData;
		this.contributors = contributors;
	}
	
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = newProjectData.getProject();
		IProjectDescription description = workspace.newProjectDescription(project.getName());
		
		// A location is put on the description only when the chosen one differs from the workspace
		// root; otherwise the project keeps its default place.
		final IPath path = Platform.getLocation();
		final IPath customPath = newProjectData.getLocation();
		if (!path.equals(customPath)) {
			description.setLocation(customPath);
		}
		
		try {
			// A newly created project is closed, so it is opened before the persistent properties
			// and nature are set on it.
			project.create(description, monitor);
			if (!project.isOpen()) {
				project.open(monitor);
			}
			
			// setup the persistent information for this project
			project.setPersistentProperty(new QualifiedName("com.daltelin.pdt.project", "pvm_prover"), newProjectData.getProversion().getVersion()); //$NON-NLS-1$ //$NON-NLS-2$
			// addNature logs failures instead of throwing them, so project creation goes on
			// without the nature.
			addNature(project, "com.daltelin.pdt.text.progressNature", monitor); //$NON-NLS-1$
			project.setPersistentProperty(new QualifiedName("com.daltelin.pdt.project", "pvm_use_workspace_avm"), String.valueOf(newProjectData.useWorkspaceAVM())); //$NON-NLS-1$ //$NON-NLS-2$
			
			String useTTY = String.valueOf(newProjectData.isUseTTY());
			
			if (newProjectData.useWorkspaceAVM()) {
				
				// With the workspace AVM, TTY mode goes into the workspace-wide store and the
				// shared configuration is refreshed from it; otherwise it is saved as a project
				// property.
				OEPropertyStore store = OEPropertyStore.getOEPropertyStore(null);
				store.setProperty("pvm_usetty", useTTY); //$NON-NLS-1$
				
				IOpenEdgeProjectConfiguration configuration = SharedAVM.getInstance().getAVMOwnerConfiguration();
				if (configuration instanceof AbstractAVMConfiguration) {
					// update the tty/gui mode
					((AbstractAVMConfiguration)configuration).updateUseTTY();
				}
				
				// Don't restart the shared AVM runtime yet; it is restarted after the DB connections are updated.
				restartSharedAVM = true;
				
				// if the AVM is running, see if the modes are different and need a restart
				if (SharedAVM.isRuntimeStarted()) {
					IAVMClient runtime = SharedAVM.getInstance().getRuntime();
					
					if (runtime != null && runtime.isConnected()) {
						// Starts at true and is narrowed only when a connected runtime exists: the
						// XOR is true when the modes differ. For example, a TTY runtime with
						// useTTY "false" gives true ^ false = true, so it restarts; TTY with
						// "true" gives false, so it does not.
						restartSharedAVM = runtime.isTTY() ^ "true".equals(useTTY); //$NON-NLS-1$
					}
				}
				
			} else {
				project.setPersistentProperty(new QualifiedName("com.daltelin.pdt.project", "pvm_usetty"), useTTY); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			// if there is a OE project info (project.xml) import these preferences
			if (project.findMember("project.xml") != null) { //$NON-NLS-1$
				CorePdtUtil.console("Imported shared settings for " + project.getName()); //$NON-NLS-1$
				OEProjectInfo.importProperties(project, null);
				
				// Save the profile information to the user store
				IOpenEdgeProject oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
				// The cast needs the model to return an OEProject; if it does not, the
				// ClassCastException is wrapped like any other failure.
				String prof = OEProperties.getProperty(((OEProject)oeProject).getProject(), "pvm_profile"); //$NON-NLS-1$

				if (prof != null && !"Default".equals(prof)) { //$NON-NLS-1$
					CorePdtUtil.console("Created new development profile: " + prof); //$NON-NLS-1$
					OEProjectInfo.exportProperties(project, prof);
				}
			}
			
			// Creates the source and build folders and, when sources are not in the root, may
			// write the default .propath.
			createProjectFolders(monitor);

			updateDBConnections(project);
			
			// restart the shared AVM if needed
			if (restartSharedAVM && SharedAVM.isRuntimeStarted()) {
				restartSharedAVMRuntime();
			}
			
			createProjectPackage(monitor);
			createModules(monitor);
			updatePropath(project, monitor);
			
			project.refreshLocal(IResource.DEPTH_ONE, monitor);
			
			// Enabled contributors run last, in array order, after the project has been refreshed.
			for (int i=0; i < contributors.length; i++) {
				if (contributors[i].isEnabled()) {
					contributors[i].getContributor().performFinish(monitor);
				}
			}
			
		} catch (Exception e) {
			// Every exception, checked or runtime, is wrapped, and its message is carried over.
			throw new InvocationTargetException(e, e.getMessage());
		}
	}
	
	private void updateDBConnections(IProject project) {
		List<DatabaseConnectionProfile> dbConnections = newProjectData.getDBConnections();
		// A null list means no connections were chosen: nothing is written and no restart is
		// triggered from here.
		if (dbConnections != null) {
			if (newProjectData.useWorkspaceAVM()) {
				updateSharedAVMDBConnections(dbConnections);
			} else {
				updateProjectDBConnections(project, dbConnections);
			}
		}
	
	}
	
	private void updatePropath(IProject project, IProgressMonitor monitor) throws CoreException {
		List<PropathEntry> propathEntries = newProjectData.getPropathEntries();
		if (propathEntries != null) {
			if (newProjectData.useWorkspaceAVM()) {
				updateSharedAVMPropath(propathEntries, monitor);
			} else {
				updateProjectPropath(project.getLocation(), propathEntries, monitor);
			}
		}
	}
	
	private void updateProjectDBConnections(IProject project, List<DatabaseConnectionProfile> list) {
		OEProjectPlugin.getDefault().getDatabaseConnectionManager().writeDBMappingFile(list, project);
		// The project runtime restart is scheduled as a job and is not waited for.
		restartProjectRuntime(project);		
	}

	private void updateSharedAVMDBConnections(List<DatabaseConnectionProfile> list) {
		OEProjectPlugin.getDefault().getDatabaseConnectionManager().writeSharedAVMDBMappingFile(list);
		// Forces a shared restart even when the TTY check said the mode is unchanged.
		restartSharedAVM = true;
	}

	private void updateProjectPropath(IPath location, List<PropathEntry> propathEntries, IProgressMonitor monitor) throws CoreException {
		ProjectPropath projectPropath = new ProjectPropath(location);
		// Replaces the project's propath with exactly the given entries, then saves the file.
		projectPropath.setPropathEntries(propathEntries.toArray(new PropathEntry[propathEntries.size()]));
		projectPropath.savePropathFile(monitor);
	}
	
	private void updateSharedAVMPropath(List<PropathEntry> propathEntries, IProgressMonitor monitor) throws CoreException {
		SharedAVM.getInstance().getPropathHandler().setPropathEntries(propathEntries.toArray(new PropathEntry[propathEntries.size()]));
		SharedAVM.getInstance().getPropathHandler().savePropathFile(monitor);
	}
	
	protected void createModules(IProgressMonitor monitor) throws InvocationTargetException, 
			InterruptedException {
		if (newProjectData.isAppserverProject()) {
			IDataModel dataModel = newProjectData.getAppserverDataModel();
			// The project name is pushed into the module model before the facet install, which
			// runs in this thread under a sub-monitor.
			dataModel.setStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME", newProjectData.getProjectName()); //$NON-NLS-1$
			InstallAppserverFacetRunnable r = new InstallAppserverFacetRunnable(dataModel);
			r.run(new SubProgressMonitor(monitor, IProgressMonitor.UNKNOWN));
		}
	}
	
	/**
	 * Creates the default package folder, in the source directory if one is used,
	 * otherwise in the project root.
	 */
	public void createProjectPackage(IProgressMonitor monitor) throws CoreException {
		IFolder packageFolder = null;
		String packageName = null;

		if (newProjectData.isCreateDefaultPackage()) {
			packageName = newProjectData.getNormalizedPackageName();
			IPath packagePath;
			
			// This reduces to useProjectRoot || !createSourceDirectory, so the package goes under
			// the source folder only when one is both used and created; e.g. root off, source
			// "src", package "a.b" gives "src/a/b".
			if(newProjectData.isUseProjectRoot() || (! newProjectData.isUseProjectRoot() && ! newProjectData.isCreateSourceDirectory())) {
				packagePath = new Path(""); //$NON-NLS-1$
			}
			else {
				packagePath = new Path(newProjectData.getSourceDirectoryPath());
			}
			packagePath = packagePath.append(packageName);

			packageFolder = newProjectData.getProject().getFolder(packagePath);
			// The folder is recorded in the data object even when it already exists.
			newProjectData.setPackageFolder(packageFolder);
			if (! packageFolder.exists()) {
				createFolder(packageFolder, monitor);
			}
		}
	}
	
	private void createProjectFolders(IProgressMonitor monitor) throws CoreException {
		
		if (newProjectData.isCreateSourceDirectory()) {
			IFolder sourceFolder = newProjectData.getProject().getFolder(newProjectData.getSourceDirectoryPath());
			if (! sourceFolder.exists()) {
				createFolder(sourceFolder, monitor);
			}
		}
		
		if (newProjectData.isCreateBuildDirectory()) {
			IFolder buildFolder = newProjectData.getProject().getFolder(newProjectData.getBuildDirectoryPath());
			if (! buildFolder.exists()) {
				createFolder(buildFolder, monitor);
			}
		}
		
		PropathEntry sourceEntry = null;
		if (! newProjectData.isUseProjectRoot()) {
			// Default entries are read from the default.propath resource and copied into a
			// growable list.
			PropathEntry[] propathEntries = getPropathEntries();
			
			List<PropathEntry> entries = new ArrayList<PropathEntry>();
			entries.addAll(Arrays.asList(propathEntries));
			
			if (newProjectData.isCreateSourceDirectory()) {
				sourceEntry = new PropathEntry("src"); //$NON-NLS-1$
				sourceEntry.setPath("@{ROOT}/" + newProjectData.getSourceDirectoryPath()); //$NON-NLS-1$
				// The source entry goes in at index 0 so it comes before all the default entries.
				entries.add(0, sourceEntry);
			}
			
			if (newProjectData.isCreateBuildDirectory()) {
				// makeRelative drops a leading separator, e.g. "/rcode" becomes "rcode", so
				// appending it stays under the project.
				IPath baseBuildPath = new Path(newProjectData.getBuildDirectoryPath()).makeRelative();
				
				if (sourceEntry != null) {
					// Attach the build path, relative to the project root, to the source directory entry
					IPath buildPath = (new Path("@{ROOT}")).append(baseBuildPath); //$NON-NLS-1$
					PropathBuildEntry buildEntry = new PropathBuildEntry(buildPath.toOSString());
					sourceEntry.setBuild(buildEntry);
				} else {
					// Store the build path as the rcode project property
					IPath buildPath = newProjectData.getProject().getLocation().append(baseBuildPath);
					newProjectData.getProject().setPersistentProperty(
							new QualifiedName("com.daltelin.pdt.project", "bld_rcodepath"), //$NON-NLS-1$ //$NON-NLS-2$
							buildPath.toOSString());
				}
			}

			// If not using a workspace avm and no propath entries were given
			if (!(newProjectData.useWorkspaceAVM() || newProjectData.getPropathEntries() != null)) {
				IFile propathFile = newProjectData.getProject().getFile(".propath"); //$NON-NLS-1$
				if (! propathFile.exists()) {
					PropathWriter propathWriter = new PropathWriter(propathFile);
					propathEntries = entries.toArray(new PropathEntry[entries.size()]);
					propathWriter.savePropathDefinition(propathEntries, monitor);
				}
			}
		}
	}
	
	private void addNature(IProject project, String nature, IProgressMonitor monitor) {
		try {
			if (! project.hasNature(nature)) {
				IProjectDescription description = project.getDescription();
				
	            // The new nature is put first, ahead of the project's existing nature ids.
	            List<String> nats = new ArrayList<String>();
	            nats.add(nature);
	            nats.addAll(Arrays.asList(description.getNatureIds()));
	            description.setNatureIds(nats.toArray(new String[nats.size()]));
				
				project.setDescription(description, monitor);
			}
		} catch (Exception e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.core"); //$NON-NLS-1$
		}
	}
	
	private PropathEntry[] getPropathEntries() {
		return getDefaultPropathContents().getPropathEntries();
	}
	
	private IPropathContentProvider getDefaultPropathContents() {
		InputStream defaultPropathStream = getDefaultPropathAsStream();
		return new StreamPropathProvider(defaultPropathStream);
	}
	
	private InputStream getDefaultPropathAsStream() {
		// Looked up relative to ProjectPropath's package.
		return ProjectPropath.class.getResourceAsStream("default.propath"); //$NON-NLS-1$
	}
	
	/**
	 * Missing parent folders are created first, recursively from the top down; the recursion stops
	 * at the project, which is not an IFolder.
	 */
	private void createFolder(IFolder folder, IProgressMonitor monitor) throws CoreException {
		IContainer parent = folder.getParent();
		if (parent instanceof IFolder && !parent.exists()) {
			createFolder((IFolder)parent, monitor);
		}
		
		folder.create(true, true, monitor);
	}
	
	private void restartProjectRuntime(IProject project) {
		IOpenEdgeProject oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		// No restart job is scheduled when the model has no OpenEdge project for this project.
		if(oeProject != null) {
			RestartRuntimeJob restartJob = new RestartRuntimeJob(oeProject, "Restarting " + oeProject.getProject().getName() + " AVM"); //$NON-NLS-1$ //$NON-NLS-2$
			restartJob.setUser(true);
			restartJob.schedule();
		}
	}
	
	private void restartSharedAVMRuntime() {
		IAVMOwner avmOwner = SharedAVM.getInstance();
		RestartRuntimeJob restartJob = new RestartRuntimeJob(avmOwner, "Restarting " + avmOwner.getName()); //$NON-NLS-1$
		// Unlike the project restart, this job is not marked as user-initiated.
		restartJob.setUser(false);
		restartJob.schedule();
	}
	
}
