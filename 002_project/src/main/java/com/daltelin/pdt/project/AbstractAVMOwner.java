package com.daltelin.pdt.project;

import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.runtime.AVMRuntimeListenerAdapter;
import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IAVMRuntimeListener;
import com.daltelin.core.runtime.IAssemblyReference;
import com.daltelin.core.runtime.IPropath;
import com.daltelin.core.runtime.ProgressCommand;
import com.daltelin.core.util.CoreUtil;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.connection.DatabaseConnectionManager;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.connection.SuperProcedureManager;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.sharedavm.SharedAVM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Base for anything that owns an AVM runtime. It wires the propath, assemblies and databases into
 * the runtime, and it publishes OEIDE events through that runtime.
 */
public abstract class AbstractAVMOwner implements IAVMOwner {

	protected transient ProjectAssemblyManager m_assemblyManager;
	
	protected transient RuntimePVM m_activePVM;

	protected transient IAVMRuntimeListener m_avmRuntimeListener;
	
	protected transient PropathChangeListener propathChangeListener;

	protected transient AssemblyChangeListener assemblyChangeListener;

	/** transient variable not saved */
	protected transient List<IAVMUpdateListener> avmUpdateListeners;

	/** Qualifier for the database names schemas */
	public final static QualifiedName ID_DATABASES = new QualifiedName("com.daltelin.pdt.project", "DATABASES");

	/** special character used by ABL sendEvent */
	public static final char COMMAND_SEPARATOR = 4; // EOT control+D


	private static final String TRUE_VALUE = "true"; //$NON-NLS-1$

	private static final String GET_SUPER_PROC = "runtime/_getsuperprocedure.p"; //$NON-NLS-1$

	private static final int timeout = 45000;
	
	/**
     * Constructor for AbstractAVMOwner.
     */
	public AbstractAVMOwner() {
		// The listener list is created here because the field is transient and has no initializer.
		avmUpdateListeners = new ArrayList<IAVMUpdateListener>();  
	}
	
	public abstract IPropathHandler getPropathHandler();
	
	
	public IPropath getPropath() {
		return getPropathHandler().getPropath();		
	}

	public IAVMClient getRuntime() {
		return m_activePVM;
	}
	
	protected ICodeModel m_codeModel;

	/* (non-Javadoc)
	 * @see com.daltelin.core.runtime.IAVMOwner#getCodeModel()
	 */
	public ICodeModel getCodeModel() {
		return m_codeModel;
	}

	/* (non-Javadoc)
	 * @see com.daltelin.core.runtime.IAVMOwner#getAssemblyReferences()
	 */
	public IAssemblyReference[] getAssemblyReferences() {
		return m_assemblyManager.getAssemblies();
	}

	public ProjectAssemblyManager getAssemblyManager() {
		return m_assemblyManager;
	}
	
	/**
	 * Method createAVMRuntimeListener.
	 * @return IAVMRuntimeListener
	 */
	protected IAVMRuntimeListener createAVMRuntimeListener() {

		// Startup messages go to the console. Initialization runs only once the runtime reports it
		// is initialized: initializeAVMBegin first, then initializeAVM.
		return new AVMRuntimeListenerAdapter() {

			public void runtimeStarted(IAVMClient runtime) {
			    CorePdtUtil.console("OpenEdge AVM started successfully for '" + getName() + "'.", "consoleInfoMsg");
			}

			public void runtimeStopped(IAVMClient runtime) {
			    CorePdtUtil.console("OpenEdge AVM stopped for '" + getName() + "'.", "consoleInfoMsg");
			}

			public void runtimeInitialized(IAVMClient runtime) {					
			    initializeAVMBegin();
				initializeAVM();
			}			
			
		};
	}

	/**
	 * Method isDynamicsEnabled.
	 * @return boolean
	 */
	public boolean isDynamicsEnabled() {
		String use = getProperty("pvm_usedynamics");
		// Only the exact, case-sensitive value "true" enables dynamics.
		if (use.equals(TRUE_VALUE))
			return true;
		return false;
	}

	/**
	 * Method initializeAVMBegin.
	 */
	protected void initializeAVMBegin(){
		
	}

	/**
	 * Method initializeAVM.
	 */
	protected void initializeAVM () {

		OEProject project;
		IProject p;

		RuntimePVM pvm = (RuntimePVM) getRuntime();
		ProgressCommand cmd;
		
		// The log file is opened first so that every later command in this method is logged.
		if (OECommonServicesPlugin.getDefault().isPVMLoggingEnabled()) {
			cmd = new ProgressCommand("OpenLogFile", getAVMOwnerScratchPath().append("progress.log").toOSString(),
					"INTERNAL");
			pvm.runProgressCommand(cmd);			
		}
				
		pvm.setWindowThreadId(getWindowThreadId(pvm));
		
		//Set the propath
		cmd = new ProgressCommand("propath", getPropath().toRuntimeString(), "DEFAULT");
		// The propath must be in place before the database connect, the _idestartup.p search and
		// the super procedure lookup, since these resolve programs through it.
		pvm.runProgressCommand(cmd);
		
		if (this instanceof OEProject) {
			project = (OEProject) this;
			p = project.getProject();

			//Set the prover string
			String proversion = OEProperties.getProperty(p, "pvm_prover");
			// The version is cached in the project property and asked of the AVM only when the
			// property is empty. A null reply leaves the property unset, so the next
			// initialization asks again.
			if (proversion == null || proversion.length() == 0) {
				cmd = new ProgressCommand("proversion", "", "DEFAULT");
				pvm.runProgressCommand(cmd);
				try {
					cmd.waitforResult();
					String result = cmd.getResult();
					if (result != null) {
						proversion = result;
						// Set progress version
						OEProperties.setProperty(p, "pvm_prover", proversion);
					}
				} catch (InterruptedException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
				}
			}
			
		}
		
		// Databases are connected before _idestartup.p runs, so the startup procedure can use
		// them.
		connectAndExportDatabases( pvm);
		
		//Execute special purpose _idestartup.p file if it exists
		IPath idestartup = getPropath().search("_idestartup.p", true); //$NON-NLS-1$
		if (idestartup != null) {			
			cmd = new ProgressCommand("runproc", "_idestartup.p"); //$NON-NLS-1$ //$NON-NLS-2$
			
			pvm.runProgressCommand(cmd);
			
			try {
				
				cmd.waitforResult();
				
			} catch (InterruptedException e) {
				
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
				
			}            
			
		}
		
		//Send event that the session has started
		IOpenEdgeProjectConfiguration configuration = getConfiguration();
		// The flag is taken from the shared AVM configuration when the workspace AVM is used.
		m_sendOEIDEEvents = ((AbstractAVMConfiguration)configuration).isOEIDEEventsEnabled();
		
		// session-startup is sent before the super procedures are read and before any
		// project-startup event.
		publishEvent("session-startup", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
		
		//Register the session super procedures
		try {
			addSuperProcedures();
		} catch (CoreException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		} catch (InterruptedException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}

		//Send event that the project has started
		if (pvm.isShared()) {
			// A shared runtime gets one project-startup event per project using it, each naming
			// that project.
			IProject[] projectsUsingSharedAVM = SharedAVM.getProjectsUsingSharedAVM();
			for (IProject projectName : projectsUsingSharedAVM) {
				publishEvent("project-startup", "", "", 200, projectName.getName());
			}
		}
		else {
			publishEvent("project-startup", "", ""); //$NON-NLS-1$
		}
	}

	/**
	 * Allows all the databases to be reloaded for a project.  
	 */
	public void startDatabases() {
		// With a workspace AVM the connections belong to the shared AVM, so they are removed
		// there.
		if (getConfiguration().useWorkspaceAVM()) {
			SharedAVM.getInstance().removeDatabases();
		}
		else {
			removeDatabases();
		}
		
		connectAndExportDatabases( (RuntimePVM) getRuntime());
}
	

/**
 * Order is connect, export the schema list, store it, then load schemas. An interrupted export
 * leaves ID_DATABASES unchanged, but schemas are still loaded.
 */
protected void connectAndExportDatabases( RuntimePVM pvm) {

	//Connect the databases and load the database schemas
	connectToDatabases(pvm);
	ProgressCommand cmd = new ProgressCommand("ExportDatabaseSchema", "",  //$NON-NLS-1$ //$NON-NLS-2$
	"com.daltelin.pdt.project.database.scope"); //$NON-NLS-1$
	pvm.runProgressCommand(cmd);
		
	try {
		cmd.waitforResult();

		String dbs = cmd.getResult();
		// A null result is still stored as null.
		if (dbs != null)
			dbs = dbs.replaceAll("\n", ""); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			setAVMProperty(ID_DATABASES, dbs);
		} catch (CoreException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}

	} catch (InterruptedException e1) {
		OECommonServicesPlugin.log(e1, "com.daltelin.pdt.project");
	}

	try {
		loadDatabaseSchemas();
	} catch (CoreException e) {
		OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
	}

}
	/**
	 * Retrieves the super procedures of the session and records them.
	 * 
	 * @throws CoreException
	 * @throws InterruptedException
	 */
	public IStatus addSuperProcedures() throws CoreException, InterruptedException {
		// Runs _getsuperprocedure.p as an external command and records the '$'-separated list it
		// returns. Always returns null.
		String cmd = CoreUtil.getPluginFile("com.daltelin.pdt.project", GET_SUPER_PROC).getAbsolutePath();

		ProgressCommand command = new ProgressCommand(cmd, "", "EXTERNAL");
		command.setResultUsesLongChar(true);
		getRuntime().runProgressCommand(command);

		try {
			command.waitforResult(timeout);
			synchronized (command) {
				// mark the command as failed if it did not complete in time
				if (command.getCompletionStatus() != 1) {
					command.setCompletionStatus(3);
					command.notifyAll();
				}
			}
			String result = command.getResult();
			if (result != null) {
				// For example, "a.p$b.p" records the super procedures {"a.p", "b.p"}.
				SuperProcedureManager.setSessionSuperProcedures(getName(), result.split("\\$"));
			}
		}
		catch (InterruptedException e) {
			// we don't really care if we tried to retrieve super procs and failed
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
		
		return null;
	}

	/**
	 * Method loadDatabaseSchemas.
	 * @throws CoreException
	 */
	protected void loadDatabaseSchemas() throws CoreException {

	}

	/**
	 * Method connectToDatabases.
	 */
	private void connectToDatabases(IAVMClient avmClient) {		

		// Each profile is connected in turn, and its path is made absolute first. A null connect
		// result returns at once. Later profiles are then not tried, and generateDBSchemas is not
		// called, even for databases already connected.
		List<DatabaseConnectionProfile> connections = getDBConnectionProfiles();
		StringBuilder dbSuccess = new StringBuilder();
		
		if (!connections.isEmpty()) {
			Iterator<DatabaseConnectionProfile> itr = connections.iterator();

			while(itr.hasNext()) {
				DatabaseConnectionProfile dcp = itr.next();
				String connectdbString = dcp.getConnectdbString();

				//Replace relative paths with absolute windows path
				connectdbString = ((IPropathVariableManager)getPropathHandler()).getRealPath(connectdbString);
				DatabaseConnectionManager dbmgr = OEProjectPlugin.getDefault().getDatabaseConnectionManager();
				// check if remote db server is running
		        if(dcp.isAutoStartServer()){
		        	// The server is checked and started only for profiles marked auto-start,
		        	// before the connect is attempted.
		        	dbmgr.checkAndStartDatabaseServer(dcp);
		        }
				ProgressCommand cmd = new ProgressCommand("ConnectDatabase", connectdbString, "com.daltelin.pdt.project.database.scope");
				avmClient.runProgressCommand(cmd);
				
				try {
					cmd.waitforResult();
				} catch (InterruptedException e) {
					//we don't care. if the db connection is interrupted, not much we can do
				}
				
				String connectResult = cmd.getResult();
				if (connectResult == null)
					return; // connection was interrupted
				
				// Success is any reply starting with "ok" in any case. Any other reply is shown as
				// a warning and the loop goes on.
				if (connectResult.toLowerCase().startsWith("ok")) {
					String msg;
					if (this instanceof SharedAVM) {
						msg = "Shared AVM runtime connection to '" + dcp.getName() + "' : OK";
					}
					else {
						msg = "Project '" + getName() + "' runtime connection to '" + dcp.getName() + "' : OK";
					}

					CorePdtUtil.console(msg, "consoleInfoMsg");
					// Successful names build a comma list, for example "sports,orders,".
					dbSuccess.append(dcp.getDatabaseNameNoPath());
					dbSuccess.append(",");
				}
				else {
					String msg;
					if (this instanceof SharedAVM) {
						msg = "Shared AVM runtime connection to '" + dcp.getName() + "' :" + connectResult;
					}
					else {
						msg = "Project '" + getName() + "' runtime connection to '" + dcp.getName() + "' :" + connectResult;
					}
				
					CorePdtUtil.console(msg, "consoleWarningMsg");
				}
			}

			if (dbSuccess.length() > 0){
				// The trailing comma is dropped, so "sports,orders," becomes "sports,orders".
				dbSuccess.setLength(dbSuccess.length()-1);
				generateDBSchemas(dbSuccess.toString());
			}
		}
	}

	/**
	 * get the window thread-id for the AVM. We set the ABL threadid in the java runtime
	 * @return int
	 */
	protected int getWindowThreadId(IAVMClient avmClient) {

		String output = ""; //$NON-NLS-1$
		// Stays 0 if the wait is interrupted or no reply arrives.
		int result = 0;
		ProgressCommand cmd = new ProgressCommand("getWindowThreadId", "getWindowThreadId", "DEFAULT"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    avmClient.runProgressCommand(cmd);

    	try {
    		cmd.waitforResult();
			
    	} catch (InterruptedException e) {
			// ignored, a missing result leaves the thread id at 0
		}

		output = cmd.getResult();
		// The reply is trimmed before parsing, so " 1234\n" gives 1234. A non-numeric reply throws
		// NumberFormatException.
		if (output != null)
			result = Integer.parseInt(output.trim());
		
		return result;
	}

	/**
	 * Pushes a changed propath to the runtime and then reloads the assemblies from file.
	 */
	public class PropathChangeListener implements IPropathChangeListener {

		public void propathChanged(IPropathChangedEvent event) {
			
			IAVMClient avmClient = getRuntime();
			
			// A shared runtime ignores propath events that come from a single project.
			if (avmClient.isShared() && event.getOEProject() != null) {
				return;
			}
			
			// send the new propath to the runtime
			ProgressCommand cmd = new ProgressCommand("propath", event.getPropath().toRuntimeString(), "DEFAULT");
			// The command is sent only when a connection exists. The reset flag is still cleared
			// and assemblies are still reloaded when there is none.
			if (((RuntimePVM)avmClient).getAVMConnection() != null)
				avmClient.runProgressCommand(cmd);
			
			// make sure the resetRequiredFlag is cleared for the propath changes
			IOpenEdgeProjectConfiguration configuration = getAVMOwnerConfiguration();
			if (configuration instanceof AbstractAVMConfiguration){ 
				((AbstractAVMConfiguration)configuration).setPropathResetRequired(false);
			}
			
			m_assemblyManager.updateAssembliesFromFile();
		}
	}

	/**
	 * Asks the runtime to reload assemblies from the directory that holds the assembly file.
	 */
	public class AssemblyChangeListener implements IAssemblyChangeListener {

		public void assembliesChanged(IAssemblyChangedEvent event) {
			
			IAVMClient avmClient = getRuntime();
			
			if (avmClient.isShared() && event.getOEProject() != null) {
				return;
			}
			
			// Only sent to a connected runtime that is not TTY.
			if(!avmClient.isTTY() && avmClient.isConnected()) {
				ProgressCommand cmd = new ProgressCommand("ReloadAssemblies", m_assemblyManager.getAssemblyFile().removeLastSegments(1).toOSString(), "DEFAULT");
				avmClient.runProgressCommand(cmd);
			}
		}
	}

	/**
	 * Calls the propath handler when the watched propath file appears in a post-change delta.
	 */
	public class PropathFileChangeListener implements IResourceChangeListener
	{
		IPath propathFile;
		
		public PropathFileChangeListener(IPath propathFile)
		{
			this.propathFile = propathFile;
		}
		
		public IPath getPropathFile()
		{
			return propathFile;
		}
		
		public void setPropathFile(IPath propathFile)
		{
			this.propathFile = propathFile;
		}
		
		public void resourceChanged(IResourceChangeEvent event)
		{
			if(event.getType() ==  IResourceChangeEvent.POST_CHANGE)
			{
				IResourceDelta delta = event.getDelta();
				if(delta != null)
				{
					// findMember resolves propathFile relative to the delta's resource. For the
					// workspace root delta, that makes it a workspace-relative path. The workspace
					// is locked while listeners hear of a change, so the file is read again (and
					// its markers set) in a job, one at a time. A change of its markers alone (as
					// that job makes them) is no change of the file.
					IResourceDelta fileDelta = delta.findMember(propathFile);
					if(fileDelta != null && !(fileDelta.getKind() == IResourceDelta.CHANGED && fileDelta.getFlags() == IResourceDelta.MARKERS))
					{
						Job reload = new Job("PROPATH reload")
						{
							@Override
							protected IStatus run(IProgressMonitor monitor)
							{
								getPropathHandler().handlePropathChanged();
								return Status.OK_STATUS;
							}
						};
						reload.setRule(ResourcesPlugin.getWorkspace().getRoot().getFile(propathFile));
						reload.schedule();
					}
				}	
			}
			
		}

	}
	

	/** True if OEIDE events should be sent */
	private boolean m_sendOEIDEEvents = true;
	
	/**
	 * Method publishEvent.
	 * @param eventName The OEIDE event name
	 * @param eventData data associated with the event
	 * @return True if sent, false otherwise
	 */
	public boolean publishEvent(String eventName, String programName, String eventData)
	{
		// The default wait for the event is 200.
		return publishEvent(eventName, programName, eventData, 200);
	}
	
	/**
	 * Method publishEvent.
	 * @param eventName The OEIDE event name
	 * @param eventData data associated with the event
	 * @return True if sent, false otherwise
	 */
	public boolean publishEvent(String eventName, String programName, String eventData, int timeout)
	{
		return publishEvent(eventName, programName, eventData, timeout, null);
	}
	
	protected void fireAVMUpdate(final IAVMClient newAVM, final IAVMClient oldAVM) {
		// Listeners are copied first, so a listener may add or remove listeners during dispatch.
		// SafeRunner logs a failing listener, and the remaining listeners still run.
		IAVMUpdateListener[] listeners =  avmUpdateListeners.toArray(new IAVMUpdateListener[avmUpdateListeners.size()]);
		final AVMUpdateEvent event = new AVMUpdateEvent(this, newAVM, oldAVM);

		for (final IAVMUpdateListener listener : listeners) {
			SafeRunner.run(new ISafeRunnable() {
				public void handleException(Throwable e) {
					// log the exception raised by the listener
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
				}
				public void run() throws Exception {
					listener.handleAVMSwitch(event);
				}
			});
		}
	}
	
	public void dispose() {
		avmUpdateListeners.clear();
	}
	
	public void addAVMUpdateListener(IAVMUpdateListener listener) {
		// Null and duplicate listeners are ignored.
		if(null != listener && !avmUpdateListeners.contains(listener)) {
			avmUpdateListeners.add(listener);
		}
	}
	
	public void removeAVMUpdateListener(IAVMUpdateListener listener){
		avmUpdateListeners.remove(listener);
	}

	/**
	 * Method publishEvent.
	 * @param eventName The OEIDE event name
	 * @param programName The program name for the event   
	 * @param eventData - event data string 
	 * @return boolean
	 */
	protected boolean publishEvent(String eventName, String programName, String eventData, int timeout, String projectName) {

		IAVMClient avmClient = getRuntime();
		return publishEvent(avmClient, eventName, programName, eventData, timeout, projectName);
	}
	

	/**
	 * Method publishEvent.
	 * @param eventName The OEIDE event name
	 * @param eventData data associated with the event
	 * @return True if sent, false otherwise
	 */
	protected boolean publishEvent(IAVMClient avmClient, String eventName, String programName, String eventData,
									int timeout, String projectName)
	{
		IOpenEdgeProjectConfiguration configuration = getConfiguration();
		// The flag is re-read on every call, so a configuration change takes effect on the next
		// event.
		m_sendOEIDEEvents = ((AbstractAVMConfiguration)configuration).isOEIDEEventsEnabled();
		
		//Don't send any events if disabled
		if (!m_sendOEIDEEvents) {
			return false;
		}
		
		// A disconnected runtime or disabled events return false before the event name is checked,
		// so an empty name throws only when the event would actually be sent.
		if (avmClient.isConnected()) {

			// Busy state is captured before sending. A runtime that was busy is never waited on.
			boolean busy = !avmClient.isAvailable();
					
			if (eventName == null || eventName.length() == 0) {
				throw new IllegalArgumentException("Event name passed must be provided");
			}

			StringBuilder buf = new StringBuilder();
			
			buf.append(eventName);
			buf.append(COMMAND_SEPARATOR);
			
			if (projectName == null){
				if (this instanceof SharedAVM) {
					buf.append(".sharedavm");
				}
				else {
					buf.append(getName());
				}
			}
			else {
				buf.append(projectName);
			}
			buf.append(COMMAND_SEPARATOR);
			
			
			if (programName != null && programName.length() > 0)
				buf.append(programName);
			buf.append(COMMAND_SEPARATOR);

			if (eventData != null && eventData.length() > 0)
				buf.append(eventData);
						
			ProgressCommand ablevent = new ProgressCommand("PublishIDEEvent", buf.toString(), "DEFAULT", true);
			avmClient.runProgressCommand(ablevent);

			// Status 3 means the event was not sent. The wait happens only when the event was
			// sent, the runtime was not busy and the timeout is positive. An interrupted wait
			// returns false.
			boolean sent = ablevent.getCompletionStatus() != 3;
			if(sent && !busy && timeout > 0) {				
				try {
					ablevent.waitforResult(timeout);
				} catch (InterruptedException e) {
					return false;
				}
				return true;
			}
			return sent;
		}

		return false;
	}

	// This takes into consideration dynamic project switching (hence shared AVMs)
	private IOpenEdgeProjectConfiguration getConfiguration() {
		IOpenEdgeProjectConfiguration configuration = getAVMOwnerConfiguration();
		if (configuration.useWorkspaceAVM()) {
			configuration = SharedAVM.getInstance().getAVMOwnerConfiguration();
		}
		return configuration;
	}
	
	/**
	 * Generates the database schemas for the project.  
	 * This method is overridden by specific types of runtimes
	 * @param list of connected databases
	 */
	public abstract void generateDBSchemas(String databases);

	/**
	 * Generic interface method to get a configuration associated with a AVMOwner (ex. OEProject, SharedAVM)
	 * @return configuration
	 */
	public abstract IOpenEdgeProjectConfiguration getAVMOwnerConfiguration();
	

	/**
	 * Generic interface method to get the AVM name associated with an AVMOwner
	 * @return name
	 */
	public abstract String getName();
	
	/**
	 * returns the base directory for scratch files used by the pvm
	 * 
	 * @return
	 */
	public abstract IPath getAVMOwnerScratchPath();

	
	
	/**
	 * Set a property for the AVMOwner.  
	 * 
	 * @param name
	 * @param value
	 * @throws CoreException
	 */
	public abstract void setAVMProperty(QualifiedName name, String value) throws CoreException;


	/**
	 * Gets a list of DatabaseConnectionProfiles for the AVMOwner
	 * 
	 * @return List<DatabaseConnectionProfile>
	*/
	public abstract List<DatabaseConnectionProfile> getDBConnectionProfiles();


	/**
	 * Removes all database connections
	 */
	public abstract void removeDatabases();

	/**
	 * return the property from the project
	 * 
	 * @param name
	 * @return
	 */
	public abstract String getProperty(String name);
	
	/**
	 * Stops the runtime client
	 * @param monitor
	 * @throws CoreException 
	 */
	public abstract void stopRuntimeClient(IProgressMonitor monitor) throws CoreException;

	/**
	 * Start's or re-start's the runtime client
	 * @param monitor
	 * @throws CoreException 
	 */
	public abstract void startRuntimeClient(IProgressMonitor monitor) throws CoreException;

}
