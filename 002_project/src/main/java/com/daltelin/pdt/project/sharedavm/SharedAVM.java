/*
 * Keeps one workspace-wide runtime (a RuntimePVM) that serves every Progress project with
 * pvm_use_workspace_avm set, plus its configuration, PROPATH, assemblies and properties. The
 * static block builds the single instance and calls initialize, which connects the configuration,
 * registers the runtime with the runtime manager, and wires the PROPATH handler, the assembly
 * manager, the property and PROPATH listeners, and then the code model. The runtime starts lazily:
 * the first getSharedAVM call schedules a delayed start job, and stopAVM shuts it down by
 * publishing shutdown events and stopping the PVM. Properties live in the plugin preference store
 * under "sharedavm", and code model queries are handed to the plugin's code model manager.
 */
package com.daltelin.pdt.project.sharedavm;

import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.core.runtime.IDatabaseSchemaReference;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.AbstractAVMConfiguration;
import com.daltelin.pdt.project.AbstractAVMOwner;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IOpenEdgeProjectConfiguration;
import com.daltelin.pdt.project.IProjectPropertyUpdateListener;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OEPropertyStore;
import com.daltelin.pdt.project.ProjectAssemblyManager;
import com.daltelin.pdt.project.RestartRuntimeJob;
import com.daltelin.pdt.project.RuntimePVM;
import com.daltelin.pdt.project.codeinfo.CodeModel;
import com.daltelin.pdt.project.codeinfo.CodeModelCacheManager;
import com.daltelin.pdt.project.codeinfo.ICodeModelContext;
import com.daltelin.pdt.project.connection.DatabaseConnectionManager;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.properties.ConfigFileManager;
import com.daltelin.pdt.project.properties.OEProperties;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.jobs.Job;

public class SharedAVM extends AbstractAVMOwner implements IAVMOwner, ICodeModelContext
{

	/**
	 * Created in initialize; it owns the PROPATH and supplies the file watched by
	 * propathFileChangeListener.
	 */
	private transient SharedAVMPropath m_propathHandler;

	private transient IProjectPropertyUpdateListener propertyUpdateListener;

	/**
	 * Null while no PROPATH file exists; updatePropathFileChangeListener creates, retargets or
	 * removes it.
	 */
	private transient AbstractAVMOwner.PropathFileChangeListener propathFileChangeListener = null;

	private static final int INITIAL_STARTUP_DELAY = 100;
	/**
	 * Set by the first getSharedAVM call; isRuntimeStarted and getSharedAVM access it under the
	 * class lock.
	 */
	private static boolean runtimeStarted = false;

	public static final String SHARED_AVM_NAME = "Shared AVM";
	public static final String SHARED_AVM_RUNTIME_NAME = ".sharedavm";
	public static final String SHARED_AVM_ROOT_DIRECTORY = ".sharedavm";

	/**
	 * Assigned in the static block before initialize runs, so code reached from initialize can
	 * already use it.
	 */
	private static SharedAVM m_avmOwner;

	/**
	 * getProperty and getAVMProperty share this store, with the latter keyed by
	 * QualifiedName.toString().
	 */
	private OEPropertyStore oePropertyStore = new OEPropertyStore(OEProjectPlugin.getDefault()
			.getPreferenceStore(), "sharedavm");

	private RuntimePVM m_sharedAVM;

	private SharedAVMConfiguration m_runtimeConfiguration = new SharedAVMConfiguration();

	static
	{
		try
		{
			// Any exception from construction or initialization is discarded here, so loading the
			// class does not fail on it.
			m_avmOwner = new SharedAVM();
			m_avmOwner.initialize();
		}
		catch (Exception e)
		{
		}
	}

	public static SharedAVM getInstance()
	{
		return m_avmOwner;
	}

	private static void startAVM()
	{
		// The start runs as a non-user job at DECORATE priority after a 100 ms delay, so the
		// caller is not blocked.
		RestartRuntimeJob restartJob = new RestartRuntimeJob(m_avmOwner, "Start Shared AVM");
		restartJob.setUser(false);
		restartJob.setPriority(Job.DECORATE);
		restartJob.schedule(INITIAL_STARTUP_DELAY);
	}

	public static void stopAVM()
	{
		// Acts only after a start was requested; runtimeStarted stays true afterwards, so
		// getSharedAVM does not schedule another start.
		if (runtimeStarted)
		{
			m_avmOwner.stopRuntimeClient(new NullProgressMonitor());
		}
	}

	public static synchronized boolean isRuntimeStarted()
	{
		return runtimeStarted;
	}

	public static synchronized RuntimePVM getSharedAVM()
	{
		if (!runtimeStarted)
		{
			// The flag is set before scheduling inside a synchronized method, so only the first
			// call schedules a start; the runtime is returned at once and may not be running yet.
			runtimeStarted = true;
			startAVM();
		}
		RuntimePVM pvm = (RuntimePVM)m_avmOwner.getRuntime();
		// The configuration is reapplied on every call.
		pvm.setConfiguration(m_avmOwner.getConfiguration());
		return pvm;
	}

	private SharedAVM()
	{
		// Everything else is wired later in initialize.
		m_assemblyManager = new ProjectAssemblyManager();
	}

	public void initialize()
	{
		// The configuration is connected and filled from platform properties first, because the
		// runtime built below takes it.
		m_runtimeConfiguration.connect(this);
		// Update properties from platform properties
		m_runtimeConfiguration.updateProperties();
		m_avmRuntimeListener = createAVMRuntimeListener();
		m_sharedAVM = new RuntimePVM(SHARED_AVM_RUNTIME_NAME);
		m_sharedAVM.setTitle(SHARED_AVM_NAME);
		m_sharedAVM.setShared(true);
		m_sharedAVM.addAVMRuntimeListener(m_avmRuntimeListener);
		OECommonServicesPlugin.getDefault().getRuntimeManager().addAVMRuntime(m_sharedAVM);
		m_activePVM = m_sharedAVM;
		// m_avmOwner already refers to this instance, since the static block assigns it before
		// calling initialize.
		m_activePVM.setConfiguration(m_avmOwner.getConfiguration());
		m_propathHandler = new SharedAVMPropath(this);
		m_assemblyManager.connect(this);
		// The CLR settings and the assembly-change listener are wired only on Windows.
		if (PlatformUtil.isWindowsPlatform())
		{
			m_runtimeConfiguration.updateCLRSettings();
			assemblyChangeListener = new AssemblyChangeListener();
			m_assemblyManager.addAssemblyChangeListener(assemblyChangeListener);
		}
		propertyUpdateListener = createPropertyUpdateListener();
		m_runtimeConfiguration.addPropertyUpdateListener(propertyUpdateListener);
		propathChangeListener = new PropathChangeListener();
		m_propathHandler.addPropathChangeListener(propathChangeListener);
		// Must follow creation of m_propathHandler, because it asks the handler for the PROPATH
		// file.
		updatePropathFileChangeListener();
		m_codeModel = new CodeModel(this);
	}

	public void updatePropathFileChangeListener()
	{
		// With a listener and a file it retargets, with a listener and no file it unregisters and
		// clears it, with a file and no listener it creates and registers one, and otherwise it
		// does nothing.
		IFile file = m_propathHandler.getPropathFile();
		if (propathFileChangeListener != null)
		{
			if (file != null)
			{
				propathFileChangeListener.setPropathFile(file.getFullPath());
			}
			else
			{
				ResourcesPlugin.getWorkspace().removeResourceChangeListener(propathFileChangeListener);
				propathFileChangeListener = null;
			}
		}
		else if (file != null)
		{
			// Registered for POST_CHANGE, so it sees resource changes after they are applied.
			propathFileChangeListener = new PropathFileChangeListener(file.getFullPath());
			ResourcesPlugin.getWorkspace().addResourceChangeListener(propathFileChangeListener,
					IResourceChangeEvent.POST_CHANGE);
		}
	}

	public IAVMRuntimeConfiguration getConfiguration()
	{
		return m_runtimeConfiguration;
	}

	public void generateDBSchemas(String name)
	{
		OEProjectPlugin.getDefault().getDatabaseConnectionManager().generateDBSchemas(this, name);
	}

	public List<DatabaseConnectionProfile> getDBConnectionProfiles()
	{
		return OEProjectPlugin.getDefault().getDatabaseConnectionManager()
				.getSharedAVMDBConnectionProfiles();
	}

	public String getName()
	{
		return SHARED_AVM_NAME;
	}

	public String getProperty(String key)
	{
		return oePropertyStore.getProperty(key);
	}

	public boolean isTrue(String key)
	{
		// Case-insensitive, and a missing property gives false.
		return "true".equalsIgnoreCase(getProperty(key)); //$NON-NLS-1$
	}

	public void setProperty(String key, String value)
	{
		oePropertyStore.setProperty(key, value);
	}

	/**
	 * The root directory of the folder where the AVM keeps its scratch files.
	 */
	public IPath getAVMOwnerScratchPath()
	{
		return m_runtimeConfiguration.getAVMScratchPath();
	}

	public Proversion getProversion()
	{
		return m_runtimeConfiguration.getProversion();
	}

	public boolean hasDatabases()
	{
		List<DatabaseConnectionProfile> list = OEProjectPlugin.getDefault()
				.getDatabaseConnectionManager().getSharedAVMDBConnectionProfiles();
		if (list.size() > 0)
		{
			return true;
		}
		return false;
	}

	public void removeDatabases()
	{
		// Clears the manager's cache, then the schema cache of each project currently using the
		// shared runtime.
		OEProjectPlugin.getDefault().getDatabaseConnectionManager().clearCache();
		for (IProject project : getProjectsUsingSharedAVM())
		{
			OEProjectPlugin.getDefault().getDatabaseConnectionManager()
					.removeProjectSchemaCache(project);
		}
	}

	public void startRuntimeClient(IProgressMonitor monitor) throws CoreException
	{
		// The configuration is reapplied before start, and the PROPATH is pushed only once the PVM
		// has started.
		IAVMRuntimeConfiguration runtimeConfiguration = getAVMRuntimeConfiguration();
		m_activePVM.setConfiguration(runtimeConfiguration);
		m_activePVM.start(monitor);
		getPropathHandler().updatePropath();
	}

	public void stopRuntimeClient(IProgressMonitor monitor)
	{
		for (IProject project : getProjectsUsingSharedAVM())
		{
			// One project-shutdown event goes out per project, then session-shutdown, all before
			// the PVM is stopped.
			publishEvent("project-shutdown", "", "", 200, project.getName());
		}
		publishEvent("session-shutdown", null, null);
		if (m_activePVM != null)
		{
			m_activePVM.stop(monitor);
		}
	}

	public SharedAVMPropath getPropathHandler()
	{
		return m_propathHandler;
	}

	public IAVMRuntimeConfiguration getAVMRuntimeConfiguration()
	{
		return m_runtimeConfiguration;
	}

	public IOpenEdgeProjectConfiguration getAVMOwnerConfiguration()
	{
		return m_runtimeConfiguration;
	}

	public ProjectAssemblyManager getAssemblyManager()
	{
		return m_assemblyManager;
	}

	public static boolean isSharedAVMProject(IProject project)
	{
		for (IProject element : getProjectsUsingSharedAVM())
		{
			if (element.equals(project))
			{
				return true;
			}
		}
		return false;
	}

	public static IProject getFirstProjectUsingSharedAVM()
	{
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
		{
			try
			{
				// Unlike getProjectsUsingSharedAVM, this skips the usable-config check and returns
				// the first open Progress project with the flag set, or null.
				if (project.isOpen()
						&& project.hasNature("com.daltelin.pdt.text.progressNature")
						&& OEProperties.isTrue(project,
								"pvm_use_workspace_avm"))
				{
					return project;
				}
			}
			catch (CoreException e)
			{
				;
			}
		}
		return null;
	}

	public static IProject[] getProjectsUsingSharedAVM()
	{
		List<IProject> list = new ArrayList<IProject>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
		{
			// A project counts when its config is usable, it is open, it has the Progress nature
			// and its pvm_use_workspace_avm is true; a CoreException skips only that project.
			if (ConfigFileManager.getConfigFileManager().isProjectConfigUsable(project))
			{
				try
				{
					if (project.isOpen()
							&& project.hasNature("com.daltelin.pdt.text.progressNature")
							&& OEProperties.isTrue(project,
									"pvm_use_workspace_avm"))
					{
						list.add(project);
					}
				}
				catch (CoreException e)
				{
					;
				}
			}
		}
		return list.toArray(new IProject[list.size()]);
	}

	public String getRealPath(String virtualpath)
	{
		return m_propathHandler.getRealPath(virtualpath);
	}

	public String getVirtualPath(String realPath)
	{
		return m_propathHandler.getVirtualPath(realPath);
	}

	public SharedAVMConfiguration getSharedAVMConfiguration()
	{
		return m_runtimeConfiguration;
	}

	protected void initializeAVMBegin()
	{
		// Clears both pending flags on the configuration, and the property listener reads the
		// restart flag to decide whether to restart.
		m_runtimeConfiguration.setRestartRequired(false);
		m_runtimeConfiguration.setPropathResetRequired(false);
	}

	public IDatabaseSchemaReference[] getDatabaseSchemaReferences()
	{
		String dbs = getAVMProperty(OEProject.ID_DATABASES);
		// Database names and their GUIDs are two comma-separated lists paired by index; a null or
		// empty property gives an empty array.
		String[] dbList = dbs != null && !"".equals(dbs) ? dbs.split(",") : new String[]{}; //$NON-NLS-1$ //$NON-NLS-2$
		List<IDatabaseSchemaReference> list = new ArrayList<IDatabaseSchemaReference>();
		DatabaseConnectionManager databaseConnectionManager = OEProjectPlugin.getDefault()
				.getDatabaseConnectionManager();

		String guiDBs = getAVMProperty(OEProject.GUID_DATABASES);
		String[] guidbList = guiDBs != null && !"".equals(guiDBs) ? guiDBs.split(",") : new String[]{}; //$NON-NLS-1$ //$NON-NLS-2$

		for (int i = 0; i < dbList.length; i++)
		{
			// With names "sports,,hr" and GUIDs "g1,g2", index 0 looks up g1/sports, index 1 is
			// skipped as empty, and index 2 is skipped because there is no third GUID.
			if (!"".equals(dbList[i]) && guidbList.length > i) //$NON-NLS-1$
			{
				try
				{
					IDatabaseSchemaReference schemaCache = databaseConnectionManager
							.getSchemaReference(guidbList[i], dbList[i]);
					if (schemaCache != null)
						list.add(schemaCache);
				}
				catch (CoreException e)
				{
					// A failed lookup is logged and that database is left out, while the others
					// are still returned.
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
				}
			}
		}

		return list.toArray(new IDatabaseSchemaReference[0]);
	}

	public IPath getLocation()
	{
		return m_runtimeConfiguration.getWorkingDirectory();

	}

	public IPath getToolboxLocation()
	{
		return m_runtimeConfiguration.getToolboxLocation();
	}

	public String getAVMProperty(QualifiedName key)
	{
		return oePropertyStore.getProperty(key.toString());
	}

	@Override
	public void setAVMProperty(QualifiedName key, String value)
	{
		oePropertyStore.setProperty(key.toString(), value);
	}

	/**
	 * Reloads the PROPATH from its stored settings when no PROPATH file is in use.
	 */
	public void refreshPropath()
	{
		IFile file = m_propathHandler.getPropathFile();
		if (file == null)
		{
			m_propathHandler.updatePropathFromFile();
		}
	}

	private IProjectPropertyUpdateListener createPropertyUpdateListener()
	{
		return new IProjectPropertyUpdateListener()
		{
			public void propertiesUpdated(IOpenEdgeProject oeproject)
			{
				// Here CLR settings and assemblies are refreshed on every update, on any platform.
				m_runtimeConfiguration.updateCLRSettings();
				m_assemblyManager.updateAssembliesFromFile();
				boolean restartRequired = ((AbstractAVMConfiguration)getRuntime()
						.getConfiguration()).getRestartRequired();
				// Restarts only when the configuration flags a restart and either the runtime is
				// connected or some project uses the shared runtime; the job is user-visible and a
				// console message is written.
				if (restartRequired && (getRuntime().isConnected()
						|| getProjectsUsingSharedAVM().length > 0))

				{
					RestartRuntimeJob restartJob = new RestartRuntimeJob(SharedAVM.this,
                        		  new StringBuilder("Restarting ")
                                  .append(m_avmOwner.getName()).toString());
					CorePdtUtil.console("Restart OpenEdge AVM required", "consoleCriticalMsg"); //$NON-NLS-1$ //$NON-NLS-2$
					restartJob.setUser(true);
					restartJob.schedule();
				}
			}
		};
	}

	@Override
	public ILibraryInfo getLibrary(ICodeModelContext context, IPath filePath)
	{
		// This and the code model methods below all delegate to the plugin-wide code model
		// manager.
		return OEProjectPlugin.getDefault().getCodeModelManager().getLibrary(context, filePath);
	}

	@Override
	public ILibraryInfo[] getLibraries(ICodeModelContext context)
	{
		return OEProjectPlugin.getDefault().getCodeModelManager().getLibraries(context);
	}

	@Override
	public IProcedureInfo getExternalProcedure(String filePath)
	{
		return OEProjectPlugin.getDefault().getCodeModelManager().getExternalProcedure(filePath);
	}

	@Override
	public ITypeInfo getExternalType(String filePath)
	{
		return OEProjectPlugin.getDefault().getCodeModelManager().getExternalType(filePath);
	}

	@Override
	public boolean isModelBuilding()
	{
		return OEProjectPlugin.getDefault().getCodeModelManager().isModelBuilding();
	}

	@Override
	public CodeModelCacheManager getCodeModelCache()
	{
		return OEProjectPlugin.getDefault().getCodeModelManager().getCodeModelCache();
	}
}
