/*
 * Starts saved launch configurations together with the IDE and starts them again when they
 * terminate. initialize registers this object for debug events and schedules a background job.
 * That job gathers configurations of the abl.launchType type and of each type named through the
 * extension point, and it starts those whose prestart attribute is true. Each terminate event from
 * a debug target or process is passed to registered listeners. If the launch ran in run mode, its
 * type was collected by that job and its restart attribute is true, the configuration is started
 * again. The hold flag blocks every start, both when the job is scheduled and when the launch runs
 * on the display thread.
 */
package com.daltelin.pdt.project.launch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.services.IDisposable;

public class LaunchMonitor implements IDisposable, IDebugEventSetListener {

	static public class LaunchMonitorEvent {
		
		enum Type {TERMINATE};
		
		private Type m_type;
		
		private ILaunch m_launch;
		
		public LaunchMonitorEvent(Type type, ILaunch launch) {
			m_type = type;
			m_launch = launch;
		}

		public Type getType() {
			return m_type;
		}
		
		public ILaunch getLaunch() {
			return m_launch;
		}
	};
	
	static public interface ILaunchMonitorListener {
		void handleEvent(LaunchMonitorEvent event);
	}
	
	/**
	 * Holds the same string as ABLLaunchConstants.ABL_LAUNCH_TYPE, so the two must stay equal.
	 */
	private static String ABL_LAUNCH_TYPE = "abl.launchType";
	
	/**
	 * Launch definitions can be requested from other plugins through the
	 * LAUNCH_EXTENSION_POINT_ID. The "name" attribute of each contributed element must contain the name
	 * of the launch type  
	 */
	private static String LAUNCH_EXTENSION_POINT_ID = "com.daltelin.pdt.project.startupLaunchType";
	
	// While set, no configurations are started
	private boolean hold;

	/**
	 * Filled only inside getABLLaunchConfigurations, which runs in the autostart job, so
	 * terminations seen before that job runs never lead to a restart.
	 */
	private List<ILaunchConfigurationType> supportedLaunchTypes = new ArrayList<ILaunchConfigurationType>();

	public LaunchMonitor() {
		
	}
	
	/**
	 * The listener is registered before the autostart job is scheduled, so configurations started
	 * by that job are already being watched when they terminate.
	 */
	public void initialize() {
		DebugPlugin.getDefault().addDebugEventListener(this);
		// Autostart
		startConfigsInBackground();
	}

	private void startConfigsInBackground() {
		
		Job j = new Job("Autostart launch configurations") {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// A CoreException from any configuration ends the loop, so the configurations
				// after it are not started and the job returns that status.
				ILaunchConfiguration[] ablLaunchConfigurations = getABLLaunchConfigurations();
				try {
					for (ILaunchConfiguration launchConfiguration : ablLaunchConfigurations) {
						checkAndStartConfiguration(launchConfiguration);	
					}
				} catch (CoreException e) {
					return e.getStatus();
				}
				
				return Status.OK_STATUS;			
			}
		};
		// Runs as a system job rather than one started by the user.
		j.setUser(false);
		j.schedule();	
	}	
	
	/**
	 * Check if a particular configuration can be started at the same time as the IDE
	 * @throws CoreException
	 */
	private void checkAndStartConfiguration(ILaunchConfiguration launchConfiguration) throws CoreException {
		boolean preStart = launchConfiguration.getAttribute(ABLLaunchConstants.ATTR_CLIENT_PRESTART_CONFIG, false);
		if (preStart) {
			startConfiguration(launchConfiguration);
		}
	}
	
	/**
	 * Check if a particular configuration can be started again when it is terminated.
	 */
	private void checkAndReStartConfiguration(ILaunchConfiguration launchConfiguration) {
		try {
			// A missing attribute counts as false, and any read failure is swallowed, so in both
			// cases nothing is restarted.
			boolean restart = launchConfiguration.getAttribute(ABLLaunchConstants.ATTR_CLIENT_RESTART_CONFIG, false);
			if (restart) {
				startConfiguration(launchConfiguration);
			}
		} catch (CoreException e) {
			// Swallow
		}
	}
	
	private void startConfiguration(final ILaunchConfiguration configuration) {
		// Hold is checked here when the job is scheduled and again on the display thread, so
		// calling hold() between the two still stops the launch.
		if (!hold) {
			Job j = new Job("Launch " + configuration.getName()) {

				@Override
				protected IStatus run(IProgressMonitor monitor) {
					// The launch call is posted to the display thread with asyncExec and the job
					// returns at once, so OK_STATUS does not mean the launch succeeded.
					Display.getDefault().asyncExec(new Runnable() {
						
						@Override
						public void run() {
							if (!hold) {
								DebugUITools.launch(configuration, ILaunchManager.RUN_MODE);						
							}
						}
					});
					return Status.OK_STATUS;
				}
			};
			j.schedule();			
		}			
	}
	
	private ILaunchConfiguration[] getABLLaunchConfigurations() {
		
		List<String> launchTypes = new ArrayList<String> ();
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		
		launchTypes.add(ABL_LAUNCH_TYPE);
		// Each contributed element adds its "name" attribute, so one contribution named X gives
		// [abl.launchType, X]. A name with no registered type returns null below and is skipped.
		IConfigurationElement[] configurationElements = extensionRegistry.getConfigurationElementsFor(LAUNCH_EXTENSION_POINT_ID);
		for (IConfigurationElement configurationElement : configurationElements) {
			
			launchTypes.add(configurationElement.getAttribute("name"));
		}
		
		// Get all launch configurations
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType launchConfType = null;
		List<ILaunchConfiguration> launchConfList = new ArrayList<ILaunchConfiguration>();
		try {		
			for (String launchType : launchTypes) {
				launchConfType = getABLLaunchConfigurationType(launchType);
				if (launchConfType != null) {
					supportedLaunchTypes.add(launchConfType);
					launchConfList.addAll(Arrays.asList(launchManager.getLaunchConfigurations(launchConfType)));
				}				
			}
		}catch (CoreException e) {
			// A failure on any type drops the configurations already gathered, while the types
			// added to supportedLaunchTypes before it remain.
			return new ILaunchConfiguration[0];
		}

		return launchConfList.toArray(new ILaunchConfiguration[0]);
	}
	
	private ILaunchConfigurationType getABLLaunchConfigurationType(String launchTypeName){
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		return launchManager.getLaunchConfigurationType(launchTypeName);
	}
	
	@Override
	public void dispose() {
		DebugPlugin.getDefault().removeDebugEventListener(this);
		m_listeners.clear();
		supportedLaunchTypes.clear();
	}
	
	@Override
	public void handleDebugEvents(DebugEvent[] events) {
		for (DebugEvent event : events){
			// Each terminate event is handled on its own, so a launch whose target and process
			// both terminate goes through restart and notification once per event.
			if (event.getKind() == DebugEvent.TERMINATE) {
				ILaunch launch = null;
				if (event.getSource() instanceof IDebugTarget) {
					IDebugTarget target = (IDebugTarget) event.getSource();
					launch = target.getLaunch();	
					checkAndRestartLaunch(launch);
				}
				else if (event.getSource() instanceof IProcess) {
					IProcess process = (IProcess) event.getSource();
					launch = process.getLaunch();
					checkAndRestartLaunch(launch);
				}
				// Sources that are neither a debug target nor a process leave launch null, and no
				// event is sent.
				if (launch != null) {
					sendLaunchMonitorEvent(LaunchMonitorEvent.Type.TERMINATE, launch);
				}
			}
		}
	}
	
	private void checkAndRestartLaunch(ILaunch launch) {
		// Only run-mode launches are restarted, and debug-mode terminations only notify listeners.
		if (ILaunchManager.RUN_MODE.equals(launch.getLaunchMode())){
			ILaunchConfiguration launchConfiguration = launch.getLaunchConfiguration();
			try {
				if (launchConfiguration != null) {
					ILaunchConfigurationType launchType = launchConfiguration.getType();
					if (supportedLaunchTypes.contains(launchType) ) {
						checkAndReStartConfiguration(launchConfiguration);
					}
				}
			} catch (CoreException e) {
				// swallow
			}
		}
	}
		
	/**
	 * Prevent configurations from being started
	 */
	public void hold() {
		hold = true;
	}

	/**
	 * Remove any impediment on starting background processes 
	 */
	public void resume() {
		hold = false;
	}
	
	private List<ILaunchMonitorListener> m_listeners = new ArrayList<ILaunchMonitorListener>();
	
	/**
	 * Null listeners and listeners already present are ignored, so each listener receives an event
	 * once.
	 */
	public void addLauchMonitorListener(ILaunchMonitorListener listener) {
		// This check is not thread safe.
		if (listener != null && !m_listeners.contains(listener)) {
			m_listeners.add(listener);
		}
	}
	
	public void removeLaunchMonitorListener(ILaunchMonitorListener listener) {
		m_listeners.remove(listener);
	}
	
	public void sendLaunchMonitorEvent(LaunchMonitorEvent.Type type, ILaunch launch) {
		// Pack the event
		LaunchMonitorEvent event = new LaunchMonitorEvent(type, launch);
		
		// Dispatch iterates over a snapshot array, so a listener that adds or removes listeners
		// inside handleEvent does not disturb the loop.
		ILaunchMonitorListener[] listeners = m_listeners.toArray(new ILaunchMonitorListener[m_listeners.size()]);
		for (int i=0;i<listeners.length;i++){
			listeners[i].handleEvent(event);
		}
	}
}
