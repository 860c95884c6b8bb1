/*
 * Starts, tracks and stops one ABL runtime (AVM) for a project or for the shared setting, and
 * passes commands to it. start builds a private, background launch configuration that runs the
 * bundled server startup program, with an environment carrying the runtime server port, work and
 * root folders and DLC, and hands it straight to the ABL launch delegate. connect takes an already
 * connected link, registers command scopes, then notifies listeners in the order started,
 * initialized and available, with the runtime semaphore held at zero permits during
 * initialization. stop and dispose send quit, dispose the link, kill the process with retries and
 * report stopped; the connection listener also clears state when the link drops on its own.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.core.runtime.IAVMConnection;
import com.daltelin.core.runtime.IAVMConnectionListener;
import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.core.runtime.IAVMRuntimeListener;
import com.daltelin.core.runtime.ICommandScope;
import com.daltelin.core.runtime.ICommandScopeListener;
import com.daltelin.core.runtime.ProgressCommand;
import com.daltelin.core.util.CoreUtil;
import com.daltelin.core.util.Semaphore;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.launch.ABLLaunchDelegate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.jface.util.SafeRunnable;

public class RuntimePVM implements IAVMClient {
	/**
	 * Used both as the wait given to the quit command's result and as the Thread.sleep pause in
	 * milliseconds after each destroy attempt.
	 */
	private static final int SLEEP_TIME = 500;
	/**
	 * Wait handed to the ping command's waitforResult in isAvailable.
	 */
	private static final int PING_WAIT_TIME = 260;

	/**
	 * Joins scope name and program name in the RegisterScope parameter, e.g. scope "s1" with
	 * program "p.p" gives "s1|p.p".
	 */
	private static final String PARAMETER_DELIMITER = "|";
	/**
	 * Set by connect; cleared by stop under the lock or by the connection listener without it, so
	 * readers take a local copy.
	 */
	private IAVMConnection avmConnection;
	private Process progressProcess;
	/**
	 * Both window values go back to 0 when a new process is set; an owner of 0 makes bringToTop do
	 * nothing.
	 */
	private int windowThreadId;
	private int progressWindowOwner;
	private String name;
	private String title;
	private List<IAVMRuntimeListener> runtimeListeners;
	private IAVMRuntimeConfiguration runtimeConfiguration;
	/**
	 * Created with 0 permits; initializeRuntime resets it to 0 and releases it once listener
	 * initialization ends.
	 */
	private Semaphore runtimeSemaphore;
	private IAVMConnectionListener avmConnectionListener;
	/**
	 * Volatile because getAVMConnection and isDisposed read it without taking the lock.
	 */
	private volatile boolean disposed = false;
	/**
	 * Serializes connect and stop so a new link is not attached while an old one is being torn
	 * down.
	 */
	private final Object lock = new Object();
	private final ICommandScopeListener scopeListener;
	/**
	 * Chooses the property store in isDynamicsEnabled and the wording of the not-started warning.
	 */
	private boolean shared;
	private boolean isTTY;

	/**
	 * Resolved once at class load; when null, start throws before building any launch.
	 */
	private static File serverStartupProgram = CoreUtil.getPluginFile(
			"com.daltelin.pdt.project",
			"runtime/_server.p", true);

	static {
		// Each check below only logs a missing helper program; loading the class continues either
		// way.
		if (CoreUtil.getPluginFile("com.daltelin.pdt.project",
				"runtime/_idelog.p", true) == null) {
			OECommonServicesPlugin.log("com.daltelin.pdt.project",
					"Unable to locate ide logging program");
		}
		if (CoreUtil.getPluginFile("com.daltelin.pdt.project",
				"runtime/_serverdefault.p", true) == null) {
			OECommonServicesPlugin
					.log("com.daltelin.pdt.project",
							"Unable to locate ide default server command handler");
		}
		if (CoreUtil
				.getPluginFile(
						"com.daltelin.pdt.project",
						"runtime/_oeidecontext.p",
						true) == null) {
			OECommonServicesPlugin.log("com.daltelin.pdt.project",
					"Unable to locate ide default server context manager");
		}
		if (CoreUtil.getPluginFile("com.daltelin.pdt.project",
				"runtime/_idereloadasmbly.p", true) == null) {
			OECommonServicesPlugin.log("com.daltelin.pdt.project",
					"Unable to locate ide default assembly file loader program");
		}
		if (CoreUtil.getPluginFile("com.daltelin.pdt.project",
				"runtime/_ideldasmbly.p", true) == null) {
			OECommonServicesPlugin.log("com.daltelin.pdt.project",
					"Unable to locate ide default assembly loader program");
		}
	}

	/**
	 * The title starts equal to the name and later seeds the unique launch configuration name in
	 * start.
	 */
	public RuntimePVM(String name) {
		this.name = name;
		this.title = name;
		runtimeSemaphore = new Semaphore(0);
		avmConnectionListener = createAVMConnectionListener();
		runtimeListeners = new ArrayList<IAVMRuntimeListener>();
		scopeListener = new ScopeListener();
		setDefaultRuntimeConfiguration();
	}

	private void setDefaultRuntimeConfiguration() {
		// Answers false or null to every query; start reads the status, working directory,
		// parameters and proversion from whatever configuration is set.
		runtimeConfiguration = new IAVMRuntimeConfiguration() {

			@Override
			public boolean useTTY() {
				return false;
			}

			@Override
			public boolean isHideTTY() {
				return false;
			}

			@Override
			public String getStartupParameters() {
				return null;
			}

			@Override
			public Proversion getProversion() {
				return null;
			}

			@Override
			public IPath getAssembliesPath() {
				return null;
			}

			public boolean addDefaultStartupParameter() {
				return Boolean.FALSE;
			}

			@Override
			public IStatus getConfigurationStatus() {
				return null;
			}

			@Override
			public IPath getWorkingDirectory() {
				return null;
			}

			@Override
			public IPath getRCodePath() {
				return null;
			}

			@Override
			public boolean isUsePreloadCLR() {
				return Boolean.FALSE;
			}

			public Properties getEnvironment() {
				return null;
			}

			public boolean enableDynamics() {
				return false;
			}

			public String getDynamicsSessionType() {
				return null;
			}

			public IPath getDynamicsConfigurationFile() {
				return null;
			}

			public IPath getTempDirectory() {
				return null;
			}

			public String[] getWebAlias() {
				return null;
			}
		};
	}

	/**
	 * Clears the link and process and reports stopped when the runtime drops by itself;
	 * disconnectAVM removes this listener before sending quit, so a deliberate stop does not
	 * report through here as well.
	 */
	private IAVMConnectionListener createAVMConnectionListener() {
		return new IAVMConnectionListener() {

			public void avmDisconnected(IAVMConnection avmConnection) {
				RuntimePVM.this.avmConnection = null;
				RuntimePVM.this.progressProcess = null;
				fireRuntimeStopped();
			}
		};
	}

	/**
	 * Sets the runtime configuration to use when launching the runtime.
	 */
	public void setConfiguration(IAVMRuntimeConfiguration runtimeConfiguration) {
		this.runtimeConfiguration = runtimeConfiguration;
	}

	/**
	 * Sends the command to the connected AVM. If no AVM is connected, a
	 * warning is written to the console and the command is marked as failed.
	 */
	@Override
	public void runProgressCommand(final ProgressCommand cmd) {
		// A single local copy is checked and used, since the field can be cleared by another
		// thread between checks.
		final IAVMConnection connection = getAVMConnection();
		if (connection != null && !connection.isDisposed()
				&& connection.isConnected()) {
			connection.sendCommand(cmd);
		} else {
			String msg = null;
			if (isShared()) {
				msg = "Shared AVM needs to be started first.";
			} else {
				msg = "Project '" + getName()
						+ "' AVM needs to be started first.";
			}
			CorePdtUtil
					.console(
							msg,
							"consoleWarningMsg");
			// Marks the command with completion status 3 and notifies on the command's monitor, so
			// a thread waiting for its result wakes at once instead of waiting out its timeout.
			synchronized (cmd) {
				cmd.setCompletionStatus(3);
				cmd.notifyAll();
			}
		}
	}

	/**
	 * Will not get an AVMConnection when this client has been disposed.
	 * Returned object may not be connected.
	 * 
	 * @return The current AVM connection, or <code>null</code> if this client
	 *         is disposed.
	 */
	public IAVMConnection getAVMConnection() {
		IAVMConnection connection = null;
		// Once disposed this yields null even if the field still holds a link.
		if (!isDisposed()) {
			connection = this.avmConnection;
		}
		return connection;
	}

	@Override
	public boolean isConnected() {
		IAVMConnection connection = getAVMConnection();
		// The local copy is asked throughout: the link's reader thread clears the field when the
		// runtime drops.
		return connection != null && !connection.isDisposed() ? connection
				.isConnected() : false;
	}

	@Override
	public void setRuntimeProcess(Process process) {
		// A new process invalidates the old window thread and owner, so both drop to 0 until
		// setWindowThreadId supplies new values.
		progressProcess = process;
		// Reset threadId and owner as we now have a new progress process
		windowThreadId = 0;
		progressWindowOwner = windowThreadId;

	}

	public void setWindowThreadId(int threadId) {
		windowThreadId = threadId;
		/*
		 * Retrieve window owner for the current client.
		 */
		if (windowThreadId == 0) {
			progressWindowOwner = 0;
		} else {
			progressWindowOwner = PlatformPlugin.getDefault()
					.getWindowingSupport()
					.getProgressOwnerWindow(windowThreadId);
		}
	}

	public int getProgressWindowOwner() {
		return progressWindowOwner;
	}

	@Override
	public int getWindowThreadId() {
		return windowThreadId;
	}

	@Override
	public void bringToTop() {
		// Only a positive owner handle is passed on; 0 means none is known.
		if (progressWindowOwner > 0) {
			PlatformPlugin.getDefault().getWindowingSupport()
					.bringWindowToTop(progressWindowOwner);
		}
	}

	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * stop runs while the flag is still false, because stop does nothing once disposed; listeners
	 * get runtimeStopped before the list is cleared.
	 */
	public void dispose() {
		if (!disposed) {
			stop(new NullProgressMonitor());
			runtimeListeners.clear();
			runtimeListeners.clear();
			disconnectScopeListener();
			disposed = true;
		}
	}

	@Override
	public IAVMRuntimeConfiguration getConfiguration() {
		return runtimeConfiguration;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Proversion getProversion() {
		return runtimeConfiguration.getProversion();
	}

	/**
	 * A semaphore that can be used to wait for a runtime to finish
	 * "initializing".
	 * 
	 * @return A semaphore whose permits is <code>1</code> when the runtime is
	 *         available and <code>0</code> otherwise.
	 */
	public Semaphore getRuntimeSemaphore() {
		return runtimeSemaphore;
	}

	/**
	 * Queries whether dynamics is enabled for the AVM of this client.
	 * 
	 * @return <code>true</code> if dynamics is enabled.
	 */
	private boolean isDynamicsEnabled() {
		// Finds the project whose name equals this client's name and reads the "pvm_usedynamics"
		// flag from the matching store.
		OEPropertyStore oePropertyStore = null;
		boolean enabled = false;
		IOpenEdgeProject oeProject = OEProjectPlugin.getDefault()
				.getOpenEdgeModel().getOpenEdgeProject(this.getName());
		// Get property store for shared or project AVM.
		oePropertyStore = getOEPropertyStore(isShared(), oeProject);
		// Retrieve dynamics setting from property store for the specified key.
		enabled = oePropertyStore.isTrue("pvm_usedynamics");
		return enabled;
	}

	/**
	 * Retrieve property store based on AVM instance.
	 * 
	 * @param isSharedAVM
	 *            Flag indicating shared AVM instance.
	 * @param project
	 *            Project Interface.
	 * @return OEPropertyStore
	 */
	private OEPropertyStore getOEPropertyStore(boolean isSharedAVM,
			IOpenEdgeProject project) {
		OEPropertyStore oePropertyStore = null;
		// The project is only used for a project runtime; the shared runtime reads the plugin
		// preference store under "sharedavm".
		if (!isSharedAVM) {
			oePropertyStore = new OEPropertyStore(project.getProject());
		} else {
			oePropertyStore = new OEPropertyStore(OEProjectPlugin.getDefault()
					.getPreferenceStore(), "sharedavm");
		}
		return oePropertyStore;
	}

	/**
	 * {@inheritDoc} <br>
	 * This implementation checks if the client is connected and if a ping to
	 * the client succeeds.
	 */
	@Override
	public boolean isAvailable() {
		// Checked first so an unconnected client answers false quietly, without runProgressCommand
		// writing its console warning.
		if (!isConnected()) {
			return false;
		}

		ProgressCommand pingCmd = new ProgressCommand(
				"pingProgressSession", "", "DEFAULT");
		runProgressCommand(pingCmd);
		try {
			// An interrupted wait falls through; the status check below decides the answer.
			pingCmd.waitforResult(PING_WAIT_TIME);
		} catch (InterruptedException ie) {
			// Completion status is checked below
		}

		// Available only when the ping finished with status 1 and returned a non-null result; a
		// timeout leaves the status unchanged and gives false.
		if (pingCmd.getCompletionStatus() != 1) {
			return false;
		}

		String result = pingCmd.getResult();
		if (result == null) {
			return false;
		}

		return true;
	}

	/**
	 * Restarts the current client. See the {@link #start(IProgressMonitor)}
	 * and {@link #stop(IProgressMonitor)} methods for more detailed help.
	 * 
	 * @see #stop(IProgressMonitor)
	 * @throws CoreException
	 */
	public void restart(IProgressMonitor monitor) throws CoreException {
		// stop reports runtimeStopped before the new launch begins.
		stop(monitor);
		start(monitor);
	}

	public void start(IProgressMonitor monitor) throws CoreException {

		// Captured here so isTTY reports the mode of the runtime last started, even if the
		// configuration changes later.
		isTTY = runtimeConfiguration.useTTY();
		boolean hideTTY = runtimeConfiguration.isHideTTY();

		IPath runtimeTempPath = OEProjectPlugin.getDefault().getStateLocation();

		if (serverStartupProgram == null) {
			throw new CoreException(new Status(Status.ERROR,
					"com.daltelin.pdt.project", 20001,
					"Server startup program is missing!", null));
		}
		IPath startupProgram = new Path(serverStartupProgram.getPath());

		// Startup Path
		IPath startupPath = runtimeConfiguration.getWorkingDirectory();
		String startupParameters = runtimeConfiguration.getStartupParameters();
		Proversion proversion = runtimeConfiguration.getProversion();
		IStatus configurationStatus = runtimeConfiguration
				.getConfigurationStatus();

		// Any non-OK configuration status is thrown unchanged as a CoreException and nothing is
		// launched.
		if (configurationStatus.getSeverity() == IStatus.OK) {
			monitor.worked(1);
			// Get Port Number from runtime server
			String portnum = String.valueOf(OECommonServicesPlugin.getDefault()
					.getRuntimeServer().getServerPort());

			ILaunchManager launchManager = DebugPlugin.getDefault()
					.getLaunchManager();
			ILaunchConfigurationType launchType = launchManager
					.getLaunchConfigurationType("abl.launchType");
			if (launchType != null) {

				// The working copy is named uniquely from the title, so two runtimes with the same
				// title still get distinct launch names.
				ILaunchConfigurationWorkingCopy launchConfig = launchType
						.newInstance(null, launchManager
								.generateUniqueLaunchConfigurationNameFrom(title));

				// Ties the launch to this client through its name.
				launchConfig.setAttribute(
						"abl.project.ATTR_ABL_RUNTIME_IDENTIFIER",
						getName());

				launchConfig.setAttribute(
						"abl.project.launchruntime",
						false);
				launchConfig.setAttribute("abl.client.USE_TTY", isTTY);
				launchConfig.setAttribute("abl.client.HIDE_TTY", hideTTY);

				launchConfig.setAttribute(
						"abl.client.PROVERSION",
						proversion.getVersion());

				// Startup Parameters
				launchConfig.setAttribute(
						"abl.startup.STARTUP_PARAMETERS",
						startupParameters);

				// Use the default propath
				launchConfig.setAttribute(
						"abl.debug.PROPATH_USE_DEFAULT",
						true);

				// The exit dialog is suppressed only for the windowed client; TTY runs keep the
				// default.
				if (!isTTY) {
					// no start-up dialog
					launchConfig.setAttribute(
							"abl.abl.WINDOWS_EXIT_NO_DIALOG",
							true);
				}

				// setup environment
				Map<String, String> envVars = new HashMap<String, String>();
				// ECLIPSE_WORK is the plugin state folder and ECLIPSE_ROOT the working directory,
				// both with a trailing separator; OEA_PORT carries the runtime server port.
				envVars.put("ECLIPSE_PROJECT", getName());
				envVars.put("ECLIPSE_WORK",
						runtimeTempPath.addTrailingSeparator().toOSString());
				envVars.put("ECLIPSE_ROOT",
						startupPath.addTrailingSeparator().toOSString());
				envVars.put("OEA_PORT", portnum);
				envVars.put("DLC", proversion.getDLC().toOSString());
				launchConfig.setAttribute(
						ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, envVars);
				// Append mode adds these variables to the inherited environment instead of
				// replacing it.
				launchConfig.setAttribute(
						ILaunchManager.ATTR_APPEND_ENVIRONMENT_VARIABLES, true);
				// Setup Private flag
				launchConfig.setAttribute(
						"org.eclipse.debug.ui.private", true);
				// setup console
				launchConfig.setAttribute(
						"org.eclipse.debug.ui.ATTR_CONSOLE_OUTPUT_ON", false);

				launchConfig.setAttribute(
						"abl.startup.WORKING_DIRECTORY",
						startupPath.toOSString());
				launchConfig
						.setAttribute("abl.debug.ABL_PROGRAM",
								startupProgram.toOSString());
				launchConfig.setAttribute(
						"org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND", true);
				launchConfig.setAttribute(
						"abl.performance.TEMP_DIRECTORY",
						runtimeTempPath.toOSString());
				monitor.worked(1);

				// The delegate is called directly with a fresh Launch rather than through the
				// launch manager; the working copy is never saved.
				ABLLaunchDelegate launchDelegate = new ABLLaunchDelegate();
				launchDelegate.launch(launchConfig, ILaunchManager.RUN_MODE,
						new Launch(launchConfig, ILaunchManager.RUN_MODE, null),
						monitor);
				monitor.worked(1);
				monitor.done();

			} else {
				// The monitor is marked cancelled before the error is thrown when no ABL launch
				// type is registered.
				monitor.setCanceled(true);
				throw new CoreException(new Status(IStatus.ERROR,
						"com.daltelin.pdt.project", 20001,
						"ABL launch type was not found.", null));
			}
		} else {
			throw new CoreException(configurationStatus);
		}

	}

	/**
	 * {@inheritDoc} <br>
	 * Synchronous method that passes the current connection and
	 * progressProcess, which may still be (re)assigned values during stop
	 * processing.
	 */
	@Override
	public void stop(IProgressMonitor monitor) {
		// Takes the current field values so the private stop works on this snapshot even if the
		// fields are reassigned meanwhile.
		stop(monitor, avmConnection, progressProcess);
	}

	private void stop(IProgressMonitor monitor, IAVMConnection avmConnection,
			Process progressProcess) {
		// Fields are cleared and runtimeStopped fires even when there was nothing to stop; after
		// disposal the whole call is skipped.
		synchronized (lock) {
			if (!disposed) {
				shutdownAVMConnection(avmConnection, progressProcess, monitor);
				this.avmConnection = null;
				this.progressProcess = null;
				fireRuntimeStopped();
				monitor.worked(1);
			}
		}
	}

	private void shutdownAVMConnection(IAVMConnection avmConnection,
			Process progressProcess, IProgressMonitor monitor) {
		// Listeners get runtimeShutdown before quit is sent, then the link is closed and scope
		// forwarding is removed.
		if (avmConnection != null) {
			fireRuntimeShutdown();
			monitor.worked(1);

			disconnectAVM(avmConnection, monitor);
			disconnectScopeListener();
		}

		// The process is destroyed even when no link exists, e.g. a runtime that was launched but
		// never connected.
		if (progressProcess != null) {
			destroyProgressProcess(progressProcess, monitor);
		}
	}

	private void connectScopeListener() {
		OECommonServicesPlugin.getDefault().getRuntimeManager()
				.addScopeListener(scopeListener);
	}

	private void disconnectScopeListener() {
		OECommonServicesPlugin.getDefault().getRuntimeManager()
				.removeScopeListener(scopeListener);
	}

	private void disconnectAVM(IAVMConnection avmConnection,
			IProgressMonitor monitor) {
		try {
			if (avmConnection != null) {
				// Removing the listener first keeps avmDisconnected from also clearing fields and
				// reporting stopped during this deliberate shutdown.
				avmConnection.removeAVMConnectionListener(avmConnectionListener);
				ProgressCommand quitCommand = new ProgressCommand("quit", "",
						"INTERNAL");
				avmConnection.sendCommand(quitCommand);
				monitor.worked(1);
				try {
					// The wait for quit is bounded; the link is disposed whether or not the
					// runtime answered.
					quitCommand.waitforResult(SLEEP_TIME);
				} catch (InterruptedException ie) {
					// Dispose the connection anyway
				}
				avmConnection.dispose();
			}
		} finally {
			// The finally reports one unit of work even when sending or disposing throws.
			monitor.worked(1);
		}
	}

	/**
	 * There is a race condition where the exit message may have been (or be
	 * about to be) sent when we attempt to kill the process. We must check to
	 * see if the process died on its own.
	 * 
	 * @param progressProcess
	 * @param monitor
	 */
	private void destroyProgressProcess(Process progressProcess,
			IProgressMonitor monitor) {
		try {
			int tries = 0;
			// At most 3 attempts, each destroy followed by a pause and an exit check; a process
			// that exits after the first attempt ends the loop with tries at 1, one that never
			// exits costs about 1.5 seconds.
			while (progressProcess != null && tries < 3) {
				try {
					try {
						progressProcess.destroy();
						Thread.sleep(SLEEP_TIME);
						// exitValue throws IllegalThreadStateException while the process still
						// runs, which counts the attempt and retries.
						progressProcess.exitValue(); // throws an exception if
														// process
														// is running.
						progressProcess = null;
						tries++;
					} catch (IllegalThreadStateException itse) {
						// Process is running
						tries++;
					} catch (InterruptedException ie) {
						// Status unknown
						tries++;
					}
				} catch (Throwable e) {
					// Any other failure counts the attempt and propagates out of the loop; the
					// finally still reports work.
					tries++;
					throw e;
				}
			}
		} finally {
			monitor.worked(1);
		}
	}

	@Override
	public void removeAVMRuntimeListener(IAVMRuntimeListener listener) {
		runtimeListeners.remove(listener);
	}

	@Override
	public void addAVMRuntimeListener(IAVMRuntimeListener listener) {
		// Null and duplicate listeners are ignored; list order is notification order.
		if (listener != null && !runtimeListeners.contains(listener)) {
			runtimeListeners.add(listener);
		}
	}

	/**
	 * Assigns the AVM connection for the client and initializes communication
	 * with the client. Stops the current connection first, if there is one.
	 * 
	 * @param newConnection
	 *            A connected AVM connection.
	 */
	public void connect(IAVMConnection newConnection) {
		// Both checks happen before any state changes, so a rejected link leaves the current one
		// untouched.
		synchronized (lock) {
			if (newConnection == null) {
				throw new IllegalArgumentException(
						"AVM Connection may not be null");
			} else if (!newConnection.isConnected()) {
				throw new IllegalArgumentException(
						"AVM Connection must be connected in order to initialize it.");
			}

			// An existing link is stopped first, which reports runtimeStopped and removes scope
			// forwarding before the new link is attached.
			if (avmConnection != null) {
				stop(new NullProgressMonitor());
			}
			this.avmConnection = newConnection;
			avmConnection.addAVMConnectionListener(avmConnectionListener);
			// Scope forwarding starts before current scopes are registered, so scopes added later
			// are also sent to the runtime.
			connectScopeListener();
			initializeRuntimeScopes();
			fireRuntimeStarted();

			initializeRuntime();
			fireRuntimeAvailable();

		}

	}

	private void initializeRuntime() {
		// Zero permits while listeners initialize; the finally releases in every case so waiters
		// are never left blocked.
		getRuntimeSemaphore().setPermits(0);
		try {
			safeInitializeRuntime();
		} catch (Exception e) {
			// A failing listener stops the runtime and the error is logged instead of thrown to
			// the caller of connect.
			stop(new NullProgressMonitor());
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			return;
		} finally {
			getRuntimeSemaphore().release();
		}
	}

	private class RegisterScopeCommand extends ProgressCommand {
		public RegisterScopeCommand(ICommandScope scope) {
			// Parameter is the scope name and program name joined by the delimiter.
			super("RegisterScope", scope.getName() + PARAMETER_DELIMITER
					+ scope.getProgramName(),
					"INTERNAL");
		}
	}

	private class UnRegisterScopeCommand extends ProgressCommand {
		public UnRegisterScopeCommand(ICommandScope scope) {
			super("UnRegisterScope", scope.getName(),
					"INTERNAL");
		}
	}

	/**
	 * Forwards scope changes to the runtime; when no runtime is connected, runProgressCommand
	 * writes the warning and marks the command instead.
	 */
	private class ScopeListener implements ICommandScopeListener {
		public void scopeAdded(final ICommandScope commandScope) {
			ProgressCommand cmd = new RegisterScopeCommand(commandScope);
			runProgressCommand(cmd);
		}

		public void scopeRemoved(final ICommandScope commandScope) {
			ProgressCommand cmd = new UnRegisterScopeCommand(commandScope);
			runProgressCommand(cmd);
		}
	}

	private void initializeRuntimeScopes() {
		ICommandScope[] scopes = OECommonServicesPlugin.getDefault()
				.getRuntimeManager().getCommandScopes();
		for (ICommandScope scope : scopes) {
			// Scopes with no program name are not registered with the runtime.
			if (scope.getProgramName() != null) {
				ProgressCommand cmd = new RegisterScopeCommand(scope);
				runProgressCommand(cmd);
			}
		}
	}

	private void safeInitializeRuntime() {
		// Called without SafeRunner so a listener exception reaches initializeRuntime, which then
		// stops the runtime; iterating a copy lets listeners add or remove listeners meanwhile.
		for (IAVMRuntimeListener listener : runtimeListeners
				.toArray(new IAVMRuntimeListener[runtimeListeners.size()])) {
			listener.runtimeInitialized(this);
		}

	}

	private void fireRuntimeStopped() {
		// Iterates a copy and runs each listener through SafeRunner, so one listener's exception
		// does not keep the rest from being notified; the other fire methods work the same way.
		for (final IAVMRuntimeListener listener : runtimeListeners
				.toArray(new IAVMRuntimeListener[runtimeListeners.size()])) {
			final IAVMRuntimeListener l = listener;
			SafeRunner.run(new SafeRunnable() {
				public void run() throws Exception {
					l.runtimeStopped(RuntimePVM.this);
				}
			});
		}
	}

	private void fireRuntimeStarted() {
		for (final IAVMRuntimeListener listener : runtimeListeners
				.toArray(new IAVMRuntimeListener[runtimeListeners.size()])) {
			final IAVMRuntimeListener l = listener;
			SafeRunner.run(new SafeRunnable() {
				public void run() throws Exception {
					l.runtimeStarted(RuntimePVM.this);
				}
			});
		}
	}

	private void fireRuntimeShutdown() {
		for (final IAVMRuntimeListener listener : runtimeListeners
				.toArray(new IAVMRuntimeListener[runtimeListeners.size()])) {
			final IAVMRuntimeListener l = listener;
			SafeRunner.run(new SafeRunnable() {
				public void run() throws Exception {
					l.runtimeShutdown(RuntimePVM.this);
				}
			});
		}
	}

	private void fireRuntimeAvailable() {
		for (final IAVMRuntimeListener listener : runtimeListeners
				.toArray(new IAVMRuntimeListener[runtimeListeners.size()])) {
			final IAVMRuntimeListener l = listener;
			SafeRunner.run(new SafeRunnable() {
				public void run() throws Exception {
					l.runtimeAvailable(RuntimePVM.this);
				}
			});
		}
	}

	@Override
	public boolean isShared() {
		return shared;
	}

	@Override
	public boolean isTTY() {
		return isTTY;
	}

	/**
	 * Affects only the warning text and the property store lookup; set it before start or
	 * isAvailable for consistent answers.
	 */
	public void setShared(boolean shared) {
		this.shared = shared;
	}

}
