package com.daltelin.pdt.project.facet;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OEPropertyStore;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathExcludedEntry;
import com.daltelin.pdt.project.PropathWriter;
import com.daltelin.pdt.project.RestartRuntimeJob;
import com.daltelin.pdt.project.StreamPropathProvider;
import com.daltelin.pdt.project.connection.DatabaseConnectionManager;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.facet.openedge.ProjectDBConnectionWizardPage;
import com.daltelin.pdt.project.facet.openedge.ProjectPropathWizardPage;
import com.daltelin.pdt.project.projecttypespecification.IOEProjectTypeSpecification;
import com.daltelin.pdt.project.sharedavm.SharedAVM;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jem.util.emf.workbench.ProjectUtilities;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.ModuleCoreNature;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

/**
 * Base class for delegates that perform the OpenEdge specific part of a
 * facet's installation.
 */
public abstract class AbstractOEFacetInstallDelegate implements IDelegate {

	protected IDataModel model;
	protected IProject project;
	protected IProjectFacetVersion projectFacetVersion;
	protected IOEProjectTypeSpecification specification;
	protected boolean restartAVM;

	/**
	 * Installs the facet onto the given project: runs
	 * {@link #doInstall(IProgressMonitor)}, updates the PROPATH and the
	 * database connections if needed, restarts the AVM when required and runs
	 * the notification operation of the data model.
	 * 
	 * @param project
	 *            The project to install the Facet
	 * @param fv
	 *            The version of the Facet that is to be set on the project
	 * @param config
	 *            The {@link IDataModel} holding the install configuration
	 * @param monitor
	 *            A progress monitor, or <code>null</code>
	 * @throws CoreException
	 *             If the installation cannot proceed successfully.
	 */
	@Override
	public void execute(IProject project, IProjectFacetVersion fv, Object config, IProgressMonitor monitor) throws CoreException {

		// The config must be an IDataModel; any other type throws ClassCastException.
		this.model = (IDataModel) config;
		this.project = project;
		this.projectFacetVersion = fv;
		this.specification = (IOEProjectTypeSpecification) model.getProperty("IOEProjectDataModelProperties.CP_SPECIFIACTION");
		// Reset on each run because updatePropath and updateDBConnections set it, and restartAVM
		// reads it afterwards.
		this.restartAVM = false;

		if (monitor != null)
			monitor.beginTask("Installing " + this.projectFacetVersion.getProjectFacet().getLabel(), 1);
		try {
			// Facets for projects are each responsible for installing themselves. 
			// Initial step allows extending delegate class to do any initialization before 
			// performing any installation of the facet on a project instance.
			doInstall(monitor);
			
			// update propath if needed
			updatePropath(monitor);
			
			// update DB connections if needed
			updateDBConnections();
			
			// restart AVM if necessary
			restartAVM();

			// run the notification operation so that others can react to the
			// installed project facet
			try {
				((IDataModelOperation) this.model.getProperty("FacetDataModelProvider.NOTIFICATION_OPERATION")).execute(monitor, null);
			}
			catch (ExecutionException e) {
				// Wrapped so that notification failures surface through the IDelegate
				// CoreException contract; monitor.done still runs.
				throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", e.getMessage(), e));
			}
			
		}
		finally {
			if (monitor != null) {
				monitor.done();
			}
		}

	}

	protected IVirtualComponent installModule(IProgressMonitor monitor) throws CoreException {
		// Add the Module Core nature if not already there.
		addModuleCoreNature(monitor);

		// Create the module
		IVirtualComponent c = ComponentCore.createComponent(this.project);
		// Falls back to the two-argument factory when the default one returns null.
		if (null == c) {
			c = ComponentCore.createComponent(this.project, false);
		}
		c.create(IResource.NONE, monitor);

		return c;
	}

	/**
	 * Add the Module Core Nature if necessary
	 * 
	 * @param monitor
	 */
	protected void addModuleCoreNature(IProgressMonitor monitor) {
		ModuleCoreNature.addModuleCoreNatureIfNecessary(this.project, monitor);
	}
	/**
	 * Add the Progress nature if the project does not have it yet
	 * 
	 * @throws CoreException 
	 */
	protected void addProgressNature() throws CoreException {
		if (!project.hasNature("com.daltelin.pdt.text.progressNature")){
			ProjectUtilities.addNatureToProject(project, "com.daltelin.pdt.text.progressNature");
		}
	}

	/**
	 * Subclasses must override this method and provide relevant install code.
	 * 
	 * @param installProgressMonitor progress monitor, or <code>null</code>
	 */
	protected abstract void doInstall(IProgressMonitor installProgressMonitor) throws CoreException;

	protected IProject getProject() {
		return this.project;
	}
	
	protected IDataModel getModel() {
		return this.model;
	}
	
	protected IDataModel getCommonDataModel() {
		return (IDataModel) this.model.getProperty("IOEProjectDataModelProperties.COMMON_MODEL");
	}
	
	protected boolean shouldUpdatePropath() {
		return this.model.getBooleanProperty("IOECommonDataModelProperties.UPDATE_PROPATH");
	}

	/**
	 * Append to the existing startup parameters
	 * 
	 * @param restartAVM unused
	 */
	protected void addStartupParameters(boolean restartAVM) {
		// execute must have set a specification before this is called, otherwise the assertion
		// fails.
		Assert.isNotNull(this.specification);
		String newAddStartup = this.specification.getStartupParameters();
		
		if (CorePdtUtil.isNotEmptyOrNull(newAddStartup)){
			String startup = getProperty("pvm_startup");
			if (CorePdtUtil.isNotEmptyOrNull(startup)) {
				StringTokenizer tokenizer = new StringTokenizer(newAddStartup, " ", false);
				StringBuilder builder = new StringBuilder(startup);
				while (tokenizer.hasMoreTokens()) {
					String parameter = tokenizer.nextToken();
					// This is a substring test, so a parameter already contained inside a longer
					// one, such as "-q" inside "-qx", is not added again.
					if (startup.indexOf(parameter) == -1) {
						builder.append(" ");
						builder.append(parameter);
					}
				}
				setProperty("pvm_startup", builder.toString());
			}
			else {
				// With no existing startup value, the new parameters are stored as they are.
				setProperty("pvm_startup", newAddStartup);
			}
		}
	}

	
	/**
	 * Returns "" for an empty or null name; the store is the workspace one (null project) when the
	 * workspace AVM is used.
	 */
	protected String getProperty(String propertyName) {
		String result = "";
		if (CorePdtUtil.isNotEmptyOrNull(propertyName)) {
			IProject project = this.useWorkspaceAVM() ? null : this.project;
			result = OEPropertyStore.getOEPropertyStore(project).getProperty(propertyName);
		}
		return result;
	}
	
	
	protected void setProperty(String propertyName, String value) {
		if (CorePdtUtil.isNotEmptyOrNull(propertyName)) {
			IProject project = this.useWorkspaceAVM() ? null : this.project;
			setProperty(project, propertyName, value);
		}
	}
	
	protected void setProperty(IProject proj, String propertyName, String value) {
		if (CorePdtUtil.isNotEmptyOrNull(propertyName)) {
			OEPropertyStore.getOEPropertyStore(proj).setProperty(propertyName, value);
		}
	}
	
	protected void setDefaultProperty(String propertyName, String value) {
		if (CorePdtUtil.isNotEmptyOrNull(propertyName)) {
			IProject project = this.useWorkspaceAVM() ? null : this.project;
			setDefaultProperty(project, propertyName, value);
		}
	}
	
	protected void setDefaultProperty(IProject proj, String propertyName, String value) {
		if (CorePdtUtil.isNotEmptyOrNull(propertyName)) {
			OEPropertyStore.getOEPropertyStore(proj).setDefault(propertyName, value);
		}
	}
	
	protected IFile getPropathFile() {
		IProject project = this.getProject();
		return project.getFile(".propath");
	}

	/**
	 * Writes straight to the project's .propath file, whichever AVM mode is set.
	 */
	protected void updatePropath(PropathEntry[] propathEntries, IProgressMonitor monitor) throws CoreException {
		PropathWriter writer = new PropathWriter(this.getPropathFile());
		writer.savePropathDefinition(propathEntries, monitor);
	}
	
	protected void updatePropath(IProgressMonitor monitor) throws CoreException {
		if (this.shouldUpdatePropath()) {
			boolean replace = false;
			List<PropathEntry> propathEntriesList = null;
			IDataModel commonModel = this.getCommonDataModel();
			// Source priority: the wizard page, then entries set on the common model, then the
			// project hierarchy.
			if (commonModel != null && commonModel.isPropertySet("IOECommonDataModelProperties.PROPATH_PAGE")){
				// use the user modified propath entries if they exist
				ProjectPropathWizardPage propathWizardPage = (ProjectPropathWizardPage) commonModel.getProperty("IOECommonDataModelProperties.PROPATH_PAGE");
				propathEntriesList = propathWizardPage.getPropath();
				replace = propathWizardPage.isUserModifiedPropaths();
			} else if (commonModel != null && commonModel.isPropertySet("IOECommonDataModelProperties.PROPATH_ENTRIES")) {
				// get the propath entries set directly on the common model
				propathEntriesList = (List<PropathEntry>) commonModel.getProperty("IOECommonDataModelProperties.PROPATH_ENTRIES");
			} else {
				// use the propath for the hierarchy of projects (parents, etc)
				propathEntriesList = OEFacetUtil.getHierarchyPropathEntries(commonModel);
			}
			
			// See if an update to the propath is required
			boolean update = true;
			// only do comparison check if user has not made any changes to how the propath will be handled
			if (replace == false) {
				//if no propath change, do not update the propath
				PropathEntry[] entries = getExistingPropathEntries();
				// No update only when the existing entries are non-empty, match in count, each is
				// contained in the new list, and no compared excluded-entry strings differ; an
				// empty existing PROPATH always updates.
				if (entries.length > 0 && entries.length == propathEntriesList.size()) {
					update = false;
					for (PropathEntry propathEntry : entries) {
						if (!propathEntriesList.contains(propathEntry)) {
							update = true;  // stop looping
							break;
						} else {
							int index = propathEntriesList.indexOf(propathEntry);
							if (index != -1) {
								// test excluded entries
								PropathEntry entry = propathEntriesList.get(index);
								PropathExcludedEntry excludedEntry = entry.getExcludedEntry();
								PropathExcludedEntry excludedEntry2 = propathEntry.getExcludedEntry();
								// The comparison is skipped when either side has no excluded
								// entry, so adding or removing exclusions alone does not count as
								// a change.
								if (entry != null && excludedEntry != null && excludedEntry2 != null
										&& !excludedEntry.getExcludedEntryString().equals(excludedEntry2.getExcludedEntryString())) {
									update = true;  // stop looping
									break;
								}
							}
						}
					}
				}
			}
			
			if (update) {
				// convert list to array before handing off
				PropathEntry[] propathEntries = propathEntriesList.toArray(new PropathEntry[propathEntriesList.size()]);

				// Only a project-level change asks for a restart; the shared handler saves its own
				// file.
				if (this.useWorkspaceAVM()) {
					updateSharedAVMPropath(propathEntries, monitor);
				}
				else {
					this.updatePropath(propathEntries, monitor);
					this.restartAVM = true;
				}
			}
			// ensure that the update propath entry in the data model is set to false
			this.model.setBooleanProperty("IOECommonDataModelProperties.UPDATE_PROPATH", false);
		}
	}

	protected boolean useWorkspaceAVM() {
		return this.model.getBooleanProperty("IOECommonDataModelProperties.USE_WORKSPACE_AVM");
	}

	protected void updateSharedAVMPropath(PropathEntry[] propathEntries, IProgressMonitor monitor) throws CoreException {
		SharedAVM.getInstance().getPropathHandler().setPropathEntries(propathEntries);
		SharedAVM.getInstance().getPropathHandler().savePropathFile(monitor);
	}

	/**
	 * Only has an effect when the workspace AVM is used.
	 */
	protected void updatePropath() {
	    if (this.useWorkspaceAVM()) {
	        SharedAVM.getInstance().getPropathHandler().updatePropath();
	    }
	}
	
	protected PropathEntry[] getExistingPropathEntries() throws CoreException {
		// Returns an empty array rather than null when there is no .propath file.
		PropathEntry[] propathEntries = new PropathEntry[0];
		if (this.useWorkspaceAVM()) {
			propathEntries = SharedAVM.getInstance().getPropathHandler().getPropathEntries();
		}
		else {
			// use the propath for a single project
			IFile propathFile = this.getPropathFile();
			if (propathFile.exists()) {
				propathEntries = getPropathFromFile(propathFile);
			}
		}
		return propathEntries;
	}
	
	protected PropathEntry[] getPropathFromFile(IFile file) throws CoreException {
		InputStream stream = file.getContents();
		return getPropathFromStream(stream);
	}

	/**
	 * The stream is always closed here, even when parsing throws; a failure to close is only
	 * logged.
	 */
	protected PropathEntry[] getPropathFromStream(InputStream stream) throws CoreException {
		try {
			StreamPropathProvider propathProvider = new StreamPropathProvider(stream);
			return propathProvider.getPropathEntries();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
				}
			}
		}
		
	}
	
	protected void updateDBConnections() {
		if (this.shouldUpdateDBConnections()) {
			List<DatabaseConnectionProfile> dbConnections = getDBConnections();
			// Only a change to the connections triggers a write and an AVM restart.
			if (dbConnections != null && checkDbConnectionsChanged(dbConnections)) {
				DatabaseConnectionManager databaseConnectionManager = OEProjectPlugin.getDefault().getDatabaseConnectionManager();
				if (useWorkspaceAVM()) {
					databaseConnectionManager.writeSharedAVMDBMappingFile(dbConnections);
				} else {
					databaseConnectionManager.writeDBMappingFile(dbConnections, this.project);
				}
				this.restartAVM = true;
			}
			// ensure that the update DB connections entry in the data model is set to false
			this.model.setBooleanProperty("IOECommonDataModelProperties.UPDATE_DB_CONNECTIONS", false);
		}
	}
	/*
	 * Compare db connections with existing; if new connections are
	 * different from existing, then return true; otherwise return false
	 */
	private boolean checkDbConnectionsChanged(List<DatabaseConnectionProfile> dbConnections)
    {
        DatabaseConnectionManager databaseConnectionManager = OEProjectPlugin.getDefault().getDatabaseConnectionManager();
        List<DatabaseConnectionProfile> existingList;
        if (this.useWorkspaceAVM()) {
            existingList = databaseConnectionManager.getSharedAVMDBConnectionProfiles();
        } else {
            existingList = databaseConnectionManager.getProjectDBConnectionProfiles(this.project);
        }
        
        // Being empty on one side only is always a change.
        if (dbConnections.isEmpty() && !existingList.isEmpty()) {
            return true;
        }
        else if (existingList.isEmpty() && !dbConnections.isEmpty()) {
            return true;
        }
        
        // Only additions count: an existing profile missing from the new non-empty list is not
        // seen as a change.
        boolean changed = false;
        for (DatabaseConnectionProfile databaseConnectionProfile : dbConnections)
        {
            if (!existingList.contains(databaseConnectionProfile)) {
                changed = true;
                break;
            }
        }
        return changed;
    }

    private boolean shouldUpdateDBConnections() {
		return this.model.getBooleanProperty("IOECommonDataModelProperties.UPDATE_DB_CONNECTIONS");
	}
	
	
	private List<DatabaseConnectionProfile> getDBConnections() {
		IDataModel masterModel = this.getCommonDataModel();
		if (masterModel != null && masterModel.isPropertySet("IOECommonDataModelProperties.DB_CONNECTIONS_PAGE")) {
			ProjectDBConnectionWizardPage dbConnectionPage = (ProjectDBConnectionWizardPage) masterModel.getProperty("IOECommonDataModelProperties.DB_CONNECTIONS_PAGE");
			return dbConnectionPage.getConnectionProfiles();
		}
		// Without the wizard page the result is empty, which counts as a change when connections
		// already exist.
		return Collections.emptyList();
	}
	

	private void restartAVM() {
		if (this.restartAVM) {
			// the shared AVM is only restarted if it is already running
			if (this.useWorkspaceAVM() && !SharedAVM.isRuntimeStarted()) {
				return;				
			}
			IAVMOwner avmOwner = this.useWorkspaceAVM() ? SharedAVM.getInstance() : OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(this.project);
			if (avmOwner != null) {
				RestartRuntimeJob restartJob = new RestartRuntimeJob(avmOwner, "Restarting " + avmOwner.getName() + " AVM");
				// Shown as a user job only for the shared workspace AVM.
				restartJob.setUser(this.useWorkspaceAVM());
				restartJob.schedule();
			}
		}
	}


	/**
	 * An empty or null name does nothing; an existing folder is left unchanged.
	 */
	protected void createFolder(String folderName, IProgressMonitor monitor) throws CoreException {
		if (CorePdtUtil.isNotEmptyOrNull(folderName)) {
			IProject project = this.getProject();
			IFolder folder = project.getFolder(folderName);
			if (!folder.exists()) {
				folder.create(true, true, monitor);
			}
		}
	}


}
