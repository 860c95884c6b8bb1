package com.daltelin.pdt.project;

import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IOpenEdgeElement;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.core.runtime.IDatabaseSchemaReference;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.codeinfo.CodeModel;
import com.daltelin.pdt.project.codeinfo.CodeModelCacheManager;
import com.daltelin.pdt.project.codeinfo.ICodeModelContext;
import com.daltelin.pdt.project.connection.DatabaseConnectionManager;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.sharedavm.SharedAVM;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

public class OEProject extends AbstractAVMOwner implements IOpenEdgeProject, ICodeModelContext {

	private static final long serialVersionUID = 1L;
	
	private final transient IProject project;
	private final transient RuntimePVM projectPVM;

	private transient OEProjectConfiguration projectConfiguration;

	// maintains metadata for the project.
	public static final QualifiedName GUID_DATABASES = new QualifiedName(
			"com.daltelin.pdt.project", "GUID-DATABASES");
	private IOpenEdgeModel model;

	private transient PropathFileChangeListener propathFileChangeListener;
	private transient IProjectPropertyUpdateListener propertyUpdateListener;
	private transient ProjectPropath projectPropathHandler;

	private boolean isPrevVersion;

	@Deprecated
	public static OEProject getOEProject(IResource resource) {
		return (OEProject) OEProjectPlugin.getDefault().getOpenEdgeModel()
				.getOpenEdgeProject(resource);
	}

	public OEProject(IOpenEdgeModel model, IProject project) {
		this.model = model;
		this.project = project;
		projectConfiguration = new OEProjectConfiguration();
		m_assemblyManager = new ProjectAssemblyManager();
		projectPropathHandler = new ProjectPropath(this);
		projectPVM = new RuntimePVM(getProject().getName());
				
		/**
		 * Setup the project's AVMRuntimeListener so that when the PVM changes
		 * state updates are made at project level 
		 */
		m_avmRuntimeListener = createAVMRuntimeListener();
				
		
		/**
		 * Default to Project Scoped AVM
		 */ 
		m_activePVM = projectPVM;
	}

	/**
	 * Order matters: configuration is connected and properties read before updateAVMEnvironment
	 * decides between the shared and project runtime, and the runtime's configuration is set
	 * before it is registered.
	 */
	public void initialize() {

		projectConfiguration.connect(this);
		projectConfiguration.addProjectListenerForOEProperty();
		projectConfiguration.updateProperties();

		updateAVMEnvironment();
		
		//Set an Configuration on the PVM, we need to do this before adding it to the the RuntimeManager
		projectPVM.setConfiguration(projectConfiguration);
		
		// The project runtime is registered only when the project does not use the workspace AVM;
		// with the shared AVM it stays unregistered and idle.
		if (!projectConfiguration.useWorkspaceAVM()){
			/**
			 * Add the Project Runtime to the RuntimeManager
			 */
			projectPVM.addAVMRuntimeListener(m_avmRuntimeListener);
			OECommonServicesPlugin.
				getDefault().
					getRuntimeManager().
						addAVMRuntime(projectPVM);
		}
		
		OEProperties.addPropertyChangeListener(projectConfiguration);
		OEProjectPlugin.getDefault().getPreferenceStore()
				.addPropertyChangeListener(projectConfiguration);

		projectPropathHandler.updatePropathFromFile();

		m_assemblyManager.connect(this);

		if (PlatformUtil.isWindowsPlatform()) {
			projectConfiguration.updateCLRSettings();
			assemblyChangeListener = new AssemblyChangeListener();
			m_assemblyManager.addAssemblyChangeListener(assemblyChangeListener);
		}

		propertyUpdateListener = createPropertyUpdateListener();
		projectConfiguration.addPropertyUpdateListener(propertyUpdateListener);

		propathChangeListener = new PropathChangeListener();
		projectPropathHandler.addPropathChangeListener(propathChangeListener);
		propathFileChangeListener = new PropathFileChangeListener(project
				.getFullPath().append(".propath"));
		ResourcesPlugin.getWorkspace().addResourceChangeListener(
				propathFileChangeListener, IResourceChangeEvent.POST_CHANGE);

		m_codeModel = new CodeModel(this);

		setIsPrevVersionProject();

	}

	/**
	 * A project whose propath handler reports no version, or a version sorting lexically before
	 * the default version string, counts as a previous-version project. The comparison is on
	 * strings, so for example "9" sorts after "10".
	 */
	public void setIsPrevVersionProject() {
		String oldVersion = projectPropathHandler.getVersion();
		String defaultVersion = CorePdtUtil.getDefaultProgressVersion();
		// Anything earlier then what is define in CorePdtUtil is considered
		// Previous
		isPrevVersion = ((oldVersion == null) || (oldVersion
				.compareTo(defaultVersion) < 0));
	}

	public boolean isPreviousVersionProject() {
		return isPrevVersion;
	}

	
	private IProjectPropertyUpdateListener createPropertyUpdateListener() {
		return new ProjectPropertyUpdateListener();
	}

	public IProject getProject() {
		return project;
	}

	public IResource file2resource(String file) {
		return OEProjectUtil.file2resource(project, file);
	}
	
	public String getRealPath(String virtualpath) {
		IPropathHandler propathHandler = getPropathHandler();
		if (propathHandler instanceof IPropathVariableManager) {
			IPropathVariableManager varMgr = (IPropathVariableManager) propathHandler;
			return varMgr.getRealPath(virtualpath);
		}
		return virtualpath;
	}

	public String getVirtualPath(String realPath) {
		IPropathHandler propathHandler = getPropathHandler();
		if (propathHandler instanceof IPropathVariableManager) {
			IPropathVariableManager varMgr = (IPropathVariableManager) propathHandler;
			return varMgr.getVirtualPath(realPath);
		}
		return realPath;
	}

	public boolean hasDatabases() {
		List<DatabaseConnectionProfile> profiles = OEProjectPlugin.getDefault()
				.getDatabaseConnectionManager()
				.getProjectDBConnectionProfiles(getProject(), null);
		if (profiles.size() > 0) {
			return true;
		}
		return false;
	}

	public void removeDatabases() {
		OEProjectPlugin.getDefault().getDatabaseConnectionManager()
				.removeProjectSchemaCache(project);
	}

	public void reloadDatabases() {
		OEProjectPlugin.getDefault().getDatabaseConnectionManager()
				.updateDatabaseSchemas(project);
	}

	public IAVMRuntimeConfiguration getAVMRuntimeConfiguration() {
		return projectConfiguration;
	}

	/**
	 * The propath is pushed to the runtime only after start returns, because it is applied to the
	 * running session.
	 */
	public void startRuntimeClient(IProgressMonitor monitor)
			throws CoreException {
		
		IAVMRuntimeConfiguration runtimeConfiguration = getAVMRuntimeConfiguration();

		projectPVM.setConfiguration(runtimeConfiguration);
		projectPVM.start(new SubProgressMonitor(monitor, 3));
		//Update the Propath on the PVM, this happens after it has been launched
		this.getOEProjectPropathHandler().updatePropath();
	}

	public void stopRuntimeClient(IProgressMonitor monitor) {
		IAVMClient avmClient = getRuntime();
		stopRuntimeClient(avmClient, monitor);
	}
	

	/**
	 * The project shutdown event is always published; the session shutdown event only for a
	 * runtime that is not shared, since a shared session outlives this project.
	 */
	public void stopRuntimeClient(IAVMClient avmClient, IProgressMonitor monitor){
		
		publishEvent(avmClient,
				"project-shutdown",
				null,
				null,
				200,
				getName());

		if (!avmClient.isShared()) {
			publishEvent(avmClient, "session-shutdown", null, null, 200, null);
		}
		avmClient.stop(monitor);
		
	}

	/**
	 * eclipse core close project
	 */
	public void dispose() {
		
		//Need to call super to remove AVM Listeners on the PVM
		super.dispose();
		
		/**
		 * We can call dispose() from different contexts:
		 *   The Plugin is shutting down OR
		 *   The Project is being Closed
		 */
		IAVMClient runtime = getRuntime();
		// When the active runtime is shared, the project runtime is still stopped here so it does
		// not keep running after the project is closed or the plugin shuts down.
		if (!runtime.isShared()){
			//Stop the runtime only if it's not shared
			stopRuntimeClient(runtime, new NullProgressMonitor());
		}else if (projectPVM!= null) {
			//If the projectPVM is not null that means we are shutting down the OEProjectPlugin
			//So we should shut the projectPVM down here even though the active PVM is "Shared"
			stopRuntimeClient(projectPVM, new NullProgressMonitor());
		}
		
		// The runtime is removed from the runtime manager and its listener detached before it is
		// disposed.
		if (projectPVM!= null) {
			OECommonServicesPlugin.
			getDefault().
				getRuntimeManager().
					removeAVMRuntime(projectPVM);
				projectPVM.removeAVMRuntimeListener(m_avmRuntimeListener);
			projectPVM.dispose();
		}
		
		
		OEProperties.removePropertyChangeListener(projectConfiguration);
		OEProjectPlugin.getDefault().getPreferenceStore()
				.removePropertyChangeListener(projectConfiguration);
		projectConfiguration.removePropertyUpdateListener(propertyUpdateListener);
		projectConfiguration.dispose();

		projectPropathHandler.removePropathChangeListener(propathChangeListener);
		projectPropathHandler.dispose();
		OEProjectPlugin.getDefault().getDatabaseConnectionManager()
				.removeProjectSchemaCache(getProject());

		if (propathFileChangeListener != null) {
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(
					propathFileChangeListener);
		}

	}

	/**
	 * This could be a value in the avm session or stored at Proj level.
	 */
	public String getProperty(String key) {
		// With the workspace AVM enabled, properties are read from and written to the shared AVM
		// instead of the project, so both setters and getters must check the same flag.
		if (OEProperties.isTrue(project,
				"pvm_use_workspace_avm")) {
			return SharedAVM.getInstance().getProperty(key);
		}

		return OEProperties.getProperty(project,key);
	}

	public boolean isTrue(String key) {
		return "true".equalsIgnoreCase(getProperty(key));
	}

	public void setProperty(String key, String value) {
		if (OEProperties.isTrue(project,
				"pvm_use_workspace_avm")) {
			SharedAVM.getInstance().setProperty(key, value);
		} else {
			OEProperties.setProperty(project, key, value);
		}
	}

	public int getElementType() {
		return 1556;
	}
	
	public String getName() {
		return project.getName();
	}
	
    public IOpenEdgeElement getParent() {
        return model;
    }

	public String toString() {
		return "OpenEdge Project: " + project.toString();
	}

	/**
	 * IProject is answered directly; any other adapter type is delegated to the platform adapter
	 * manager.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter.equals(IProject.class)) {
			return project;
		}
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	public IPath getLocation() {
		return project.getLocation();
	}
	
	/**
	 * Libraries are visited only if the visitor asked for children, and the walk stops as soon as
	 * the visitor reports it is done.
	 */
	public void accept(IOpenEdgeElementVisitor visitor) {

		boolean visitChildren = visitor.visit(this);
		if (!visitChildren || visitor.isDone()){
			return;
		}

		// only add new types here....
		ILibraryInfo[] libraries = getCodeModel().getLibraries();
		for (ILibraryInfo lib : libraries) {
			lib.accept(visitor);
			if (visitor.isDone()){
				break;
			}
		}

	}

	public int getType() {
		return 1556;
	}

	/**
	 * NOTE - We should locate new references to this in the tooling and replace
	 * it with IPropathHandler.
	 */
	public ProjectPropath getOEProjectPropathHandler() {
		return projectPropathHandler;
	}
	
	/**
	 * Shared runtimes use the global propath handler, so callers see the workspace propath rather
	 * than this project's .propath entries.
	 */
	public IPropathHandler getPropathHandler(){
		//If we are using the shared AVM then 
		// use the global propathHandler
		if (getRuntime().isShared()){
			return SharedAVM.getInstance().getPropathHandler();
		}
		//Otherwise return the local propathHandler
		return projectPropathHandler;
	}

	public void generateDBSchemas(String name) {
		OEProjectPlugin.getDefault().getDatabaseConnectionManager().generateDBSchemas(this, name);
		
	}
	public List<DatabaseConnectionProfile> getDBConnectionProfiles(){
		return OEProjectPlugin.getDefault().getDatabaseConnectionManager().getProjectDBConnectionProfiles(getProject(), null);
	}

	 private void updateAVMEnvironment(){
			
			// Captures the previous active runtime so the switch below can compare, publish
			// shutdown to it and schedule its stop after m_activePVM is replaced.
			RuntimePVM oldAVM = m_activePVM;
			RuntimePVM newAVM = null;
			if (useWorkspaceAVM()){				
				newAVM = SharedAVM.getSharedAVM();
			}else{
				newAVM = projectPVM;
			}
			// Update the ActivePVM if it has changed
			if (!newAVM.equals(oldAVM)) {
				if (useWorkspaceAVM()){
					// We are switching to use the Workspace AVM so remove
					// the Project PVM from the RuntimeManager and remove
					// the Active Listener.
					OECommonServicesPlugin.
					getDefault().
						getRuntimeManager().
							removeAVMRuntime(projectPVM);
						projectPVM.removeAVMRuntimeListener(m_avmRuntimeListener);
				}else{
					//We are switching to use the Project AVM
					//Set the projectConfiguration as the Configuration on the
					//PVM this lets it know how it should startup.
					//It also lets the PVM be notified of configuration changes (ie. "restartRequired")
					//This needs to be done before calling addAVMRuntime... if it's connected to
					//the Resource Manager it will get started as a result.
					projectPVM.setConfiguration(projectConfiguration);
					projectPVM.addAVMRuntimeListener(m_avmRuntimeListener);
					OECommonServicesPlugin.
					getDefault().
						getRuntimeManager().
							addAVMRuntime(projectPVM);
				}
			}
			m_activePVM = newAVM;

			// Now that the ActivePVM has been changed make sure that the project configuration's notion of everything being initialized is correct
			// Note that this where it will start the AVM that it is switching to
			boolean restartRequired = false;
			Job stopAVMJob = null;
			// Propath listeners are notified before the old runtime is stopped or the new one is
			// activated, so they see the entry changes while both handlers are still readable.
			if (!newAVM.equals(oldAVM))
			{
				//Notify the propath has changed. Let listeners know that stuff has changed. Do this before shutting down / starting up the references
				List<PropathEntry> additionsPropathEntries = new ArrayList<PropathEntry>();
				List<PropathEntry> removalPropathEntries = new ArrayList<PropathEntry>();

				// The removal and addition lists are computed as the difference from the old
				// runtime's propath entries to the new one's, so entries present in both are
				// reported in neither list.
				if (newAVM.isShared())
				{
					// We are switching from a Project Scoped AVM to using the Shared AVM so need to remove all of the Project Scoped AVM Propath entries
					// and add the all of the Workspace AVM Propath entries. Calculate all additions and removals

					projectPropathHandler.calculatePropathEntryChanges(Arrays.asList(projectPropathHandler.getPropathEntries()), Arrays.asList(SharedAVM.getInstance().getPropathHandler().getPropathEntries()), additionsPropathEntries, removalPropathEntries); 
				}
				else
				{
					// We are switching to a Project Scoped AVM from the shared AVM so need to remove all of the Workspace AVM Propath entries
					// and add the all of the Project Scoped AVM Propath entries. Calculate all additions and removals

					projectPropathHandler.calculatePropathEntryChanges(Arrays.asList(SharedAVM.getInstance().getPropathHandler().getPropathEntries()), Arrays.asList(projectPropathHandler.getPropathEntries()), additionsPropathEntries, removalPropathEntries); 
				}

				PropathChangeEvent event = new PropathChangeEvent(this, getPropathHandler().getPropath());
				event.setToolingAdditions(projectPropathHandler.translateEntriesToPaths(additionsPropathEntries.toArray(new PropathEntry[additionsPropathEntries.size()])));
				event.setToolingRemovals(projectPropathHandler.translateEntriesToPaths(removalPropathEntries.toArray(new PropathEntry[removalPropathEntries.size()])));
				projectPropathHandler.notifyPropathChangeListeners(event);
				//Toggle listeners
				if (useWorkspaceAVM()){
					SharedAVM.getInstance().publishEvent("project-startup", "", "", 200, getName());
					//If the oldAVM is connected to the runtimeManager we should schedule it for shutdown here
					if(oldAVM.isConnected()){
						//Remove The old PVM from the ResourceManager
						OECommonServicesPlugin.
							getDefault().
								getRuntimeManager().
									removeAVMRuntime(oldAVM);
						
						stopAVMJob = new StopRuntimeJob(oldAVM, "Stop AVM");
					}
				}else{
					// Make the listeners listening to the Shared AVM unaware that the local PVM has changed
					// Reset and then turn on listneres listening to the local PVM
					publishEvent(oldAVM, "project-shutdown", null, null, 200, getName());

					AbstractAVMConfiguration avmConfiguration = (AbstractAVMConfiguration) getAVMOwnerConfiguration();
					
					//Even if the project did not require a restart we should still return that restart is required
					//if the new AVM is not connected...
					restartRequired = avmConfiguration.getRestartRequired() || !newAVM.isConnected();	
					
				}
				// Need to do this last since it activates the AVM
				fireAVMUpdate(newAVM, oldAVM);
			} else {
				// Check if a restart is required, restart the local PVM


				AbstractAVMConfiguration avmConfiguration = (AbstractAVMConfiguration) getAVMOwnerConfiguration(newAVM);

				if (avmConfiguration.getRestartRequired())
				{
					restartRequired = true;
				}
			}
			// Restart is scheduled as a user-visible job; it is only set in the project-runtime
			// branch or when the unchanged runtime's configuration asks for it.
			if (restartRequired){
				CorePdtUtil.console("Restart OpenEdge AVM required", "consoleCriticalMsg");
				RestartRuntimeJob restartJob = new RestartRuntimeJob(this,	"Restarting " + getName() + " AVM"); 
				restartJob.setUser(true);
				restartJob.schedule();
			}
			
			if (stopAVMJob != null){
				stopAVMJob.setUser(false);
				stopAVMJob.schedule();				
				stopAVMJob.schedule();
			}
	 }

	 public IOpenEdgeProjectConfiguration getConfiguration() {
		return projectConfiguration;
	}

	@Override
	public Proversion getProversion() {
		return projectConfiguration.getProversion();
	}

	@Override
	public boolean useWorkspaceAVM() {
		return projectConfiguration.useWorkspaceAVM();
	}

	/**
	 * The shared AVM is returned whenever the configuration says so, regardless of whether the
	 * project runtime is running.
	 */
	@Override
	public IAVMClient getRuntime() {
		if (useWorkspaceAVM()){
			return SharedAVM.getSharedAVM();
		}else{
			return projectPVM;
		}
	}

	
	@Override
	public IPath getAVMOwnerScratchPath() {
		return projectConfiguration.getProjectScratchPath();
	}

	
	/**
	 * Clears the restart and propath reset flags at the start of AVM initialization so earlier
	 * requests do not trigger another restart.
	 */
	@Override
	protected void initializeAVMBegin() {
		projectConfiguration.setRestartRequired(false);
		projectConfiguration.setPropathResetRequired(false);
	}

	@Override
	public IOpenEdgeProjectConfiguration getAVMOwnerConfiguration() {
		return projectConfiguration;
	}
	/**
	 * Return the configuration of the given runtime if it is an
	 * AbstractAVMConfiguration, otherwise the project configuration.
	 *
	 * @param avmClient
	 * @return
	 */
	public IAVMRuntimeConfiguration getAVMOwnerConfiguration(RuntimePVM avmClient){
		IAVMRuntimeConfiguration config = avmClient.getConfiguration();
		if (config instanceof AbstractAVMConfiguration){
			return config;
		}
		
		return projectConfiguration;
	}

	/**
	 * Loads the database schemas for the project.
	 */

	@Override
	protected void loadDatabaseSchemas() throws CoreException {
		super.loadDatabaseSchemas();

		DatabaseConnectionManager mgr = OEProjectPlugin.getDefault()
				.getDatabaseConnectionManager();
		mgr.loadDatabases(this, true);
	}

	@Override
	public IDatabaseSchemaReference[] getDatabaseSchemaReferences() {
		DatabaseConnectionManager dbMgr = OEProjectPlugin.getDefault()
				.getDatabaseConnectionManager();
		List<IDatabaseSchemaReference> schemas = dbMgr.getSchemasForProject(this);
		return schemas.toArray(new IDatabaseSchemaReference[schemas.size()]);
	}


	/**
	 * Job for stopping the AVM 
	 * 
	 */
	private class StopRuntimeJob extends Job {
		private IAVMClient avmClient;
		public StopRuntimeJob(IAVMClient avmClient, String name) {
			super(name);
			this.avmClient = avmClient;
		}
		
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			stopRuntimeClient(avmClient, monitor);
			return Status.OK_STATUS;
		}
	}
	
	
	/**
	 * With the workspace AVM the code model is keyed by the shared AVM, so all projects using it
	 * share one code model context.
	 */
	public ICodeModelContext getCodeModelContext(){
		if (projectConfiguration.useWorkspaceAVM()){
			//return the global AVM to use as the codemodel Context
			return SharedAVM.getInstance();
		}else{
			return this;
		}
	}
	public String getAVMProperty(QualifiedName key){
		
		if (projectConfiguration.useWorkspaceAVM()){
			//return the global AVM property
			return SharedAVM.getInstance().getAVMProperty(key);
		}else{
			// A failure reading the persistent property yields an empty string rather than null or
			// an exception.
			try {
				return project.getPersistentProperty(key);
			} catch (CoreException e) {
				return "";
			}			
		}		
	}
	
	/**
	 * Handle setting the Property for the appropriate AVM Context
	 */
	public void setAVMProperty(QualifiedName key, String value){
		if (projectConfiguration.useWorkspaceAVM()){
			SharedAVM.getInstance().setAVMProperty(key, value);
		}else{
			try {
				project.setPersistentProperty(key, value);
			} catch (CoreException e) {
			}			
		}		
	}

	/**
	 * Scheduling rules are delegated to the Eclipse project, so jobs using this object conflict
	 * with jobs locking the project.
	 */
	public boolean contains(ISchedulingRule rule) {
		return project.contains(rule);
	}
	
	public boolean isConflicting(ISchedulingRule rule) {
		return project.isConflicting(rule);
	}
	
	/**
	 * On a property update, CLR settings are refreshed before the AVM environment is re-evaluated,
	 * and assemblies are reloaded after it.
	 */
	private class ProjectPropertyUpdateListener implements
			IProjectPropertyUpdateListener {
		public void propertiesUpdated(IOpenEdgeProject oeproject) {
			
			projectConfiguration.updateCLRSettings();
			updateAVMEnvironment();
			m_assemblyManager.updateAssembliesFromFile();
		}
	}

	/**
	 * Equality and hash code depend only on the underlying Eclipse project, so two wrappers of the
	 * same project are equal.
	 */
	@Override
	public boolean equals(Object o) {
		
		if (this == o){
			return true;
		}
		boolean isEqual = false;
		if (o != null && o instanceof OEProject){
			OEProject oeproject = (OEProject)o;
			isEqual = (project.equals(oeproject.getProject()));
			
		}
		
		return isEqual; 
	}


	@Override
	public int hashCode() {
		return project.hashCode();
	}
	
	
	/**
	 * For a Project context all calls to CodeModel are delegated to the
	 * plugin's code model manager.
	 */
	@Override
	public ILibraryInfo[] getLibraries(ICodeModelContext context) {

		//The Context passed here should be the workspaceAVM if we are using it.
		return OEProjectPlugin.getDefault().getCodeModelManager().getLibraries(context);
	}

	@Override
	public ILibraryInfo getLibrary(ICodeModelContext context, IPath filePath) {
		return OEProjectPlugin.getDefault().getCodeModelManager().getLibrary(context, filePath);
	}

	@Override
	public IProcedureInfo getExternalProcedure(String filePath) {
		return OEProjectPlugin.getDefault().getCodeModelManager().getExternalProcedure(filePath);
	}

	@Override
	public ITypeInfo getExternalType(String filePath) {
		return OEProjectPlugin.getDefault().getCodeModelManager().getExternalType(filePath);
	}

	@Override
	public boolean isModelBuilding() {
		return OEProjectPlugin.getDefault().getCodeModelManager().isModelBuilding();
	}

	
	@Override
	public CodeModelCacheManager getCodeModelCache() {
		return OEProjectPlugin.getDefault().getCodeModelManager().getCodeModelCache();
	}
	
	


}
