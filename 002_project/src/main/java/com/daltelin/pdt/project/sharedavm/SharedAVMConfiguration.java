/*
 * Builds the runtime configuration for a workspace-wide AVM that belongs to no project, reading
 * its settings from the plugin preference store under the shared-AVM prefix. updateProperties
 * recomputes each setting in a fixed sequence, then clears the change flag, runs the queued
 * runnables and notifies listeners. Problems found while updating, such as an unknown default
 * version, become an error status plus a queued runnable that later puts a problem marker on the
 * workspace root. The working directory also serves as the application and database path, and a
 * minimal .project descriptor is written into it when absent.
 */
package com.daltelin.pdt.project.sharedavm;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.AbstractAVMConfiguration;
import com.daltelin.pdt.project.ConfigurationVariablesUtil;
import com.daltelin.pdt.project.Messages;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OEPropertyStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class SharedAVMConfiguration extends AbstractAVMConfiguration implements Preferences.IPropertyChangeListener {
	
	private OEPropertyStore oePropertyStore;

	public SharedAVMConfiguration() 
	{
		super();
		
		// Keys such as "pvm_workdir" are looked up through this store, scoped by the same prefix
		// that SharedAVMPreferences uses when registering defaults.
		oePropertyStore = new OEPropertyStore(OEProjectPlugin.getDefault().getPreferenceStore(), SharedAVMPreferences.SHARED_AVM_PREFERENCES_PREFIX);
		m_propertyModifiers = new ArrayList<>();
		// The flag starts set and is cleared by updateProperties once every setting has been
		// recomputed.
		m_propertyChange = true;
	}

	public void connect( IAVMOwner avmOwner )
	{
		m_avmOwner = avmOwner;
	}

	
	public void updateProperties() 
	{
		// Errors from the previous pass are cleared before the updates below can record new ones.
		clearConfigurationErrors();
		
		updateScratchPath();
		updateProversion();
		updateWorkingDirectory();
		updateTempDirectory();
		updateUseTTY();
		updateDevParams();
		updateICFConfigPath();
		updateICFSessionType();
		updateDockAppbuilder();
		updateEnableICF();
		updateAppBuilderSettings();
		updateWebAlias();
		updateVisualDesignerSettings();
		
		m_propertyChange = false;
		
		// Runnables queued during the updates, such as the missing-version marker, run only after
		// all settings are computed.
		processDelayedRunnables();
		
		notifyUpdateListeners();				
	}
	
	
	private void updateScratchPath() 
	{
		// The scratch directory lives in the plugin state location; mkdir creates only the last
		// segment and its result is not checked.
		scratchPath = OEProjectPlugin.getDefault().getStateLocation().append(".sharedavm");
		
		if ( ! scratchPath.toFile().exists() )
		{
			File scratchDir = scratchPath.toFile();
			
			scratchDir.mkdir();
		}
	}
	
	private void updateProversion() 
	{
		final String prover =  CorePdtUtil.getDefaultProgressVersion();
		Proversion prov = null;
		if (prover != null) {
			prov = PlatformPlugin.getDefault().getPlatformSupport().getProversion(prover);
		}
		
		// prov stays null when there is no default version or the platform does not recognise it;
		// prover may then be null inside the message, and the previous proversion value is kept.
		if(prov == null)
		{
			final String msg = MessageFormat.format(Messages.getString("SharedAVMConfiguration.openedge_version_missing_error"), prover); //$NON-NLS-1$
			status = new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, msg, null);
			
			// the problem marker is created later, when the delayed runnables are processed
			delayedRunnables.add(new IRunnableWithProgress() 
			{
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException 
				{
					try 
					{			
						// The marker goes on the workspace root returned by getResource, because
						// the shared AVM has no project.
						IMarker marker = getResource().createMarker(IMarker.PROBLEM);
						marker.setAttribute(IMarker.MESSAGE, msg);
						marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
						marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
					} 
					catch (CoreException e) 
					{
						// CoreException is wrapped because IRunnableWithProgress.run may only
						// throw InvocationTargetException or InterruptedException.
						throw new InvocationTargetException(e);
					}
				}
			});
		}
		else
		{
			this.proversion = prov;
		}		
	}

	private void updateWorkingDirectory() 
	{	
		String workDir = ConfigurationVariablesUtil.getResolvedPath(getPropertyStore(), getPropertyStore().getProperty(
				"pvm_workdir"));

		// An empty resolved path selects <workspace>/.sharedavm, the same directory
		// SharedAVMPreferences stores as the default.
		if ("".equals(workDir)) {
			IPath defaultWorkingDirectory = ResourcesPlugin.getWorkspace().getRoot().getLocation();
			defaultWorkingDirectory = defaultWorkingDirectory.append(".sharedavm");
			File file = defaultWorkingDirectory.toFile();
			file.mkdirs();
			workingDirectory = defaultWorkingDirectory;
		} else {
			workingDirectory = new Path(workDir);
		}

		File file = workingDirectory.toFile();
		
		if(!file.exists())
		{
			file.mkdirs();
		}

		// Existence is checked again after mkdirs, so a directory that could not be created gets a
		// marker instead of a .project file.
		if (!file.exists()) 
		{
			createMarkerMissingWorkingDirectory(workingDirectory);
		}
		else
		{
			IPath projectFile = workingDirectory.append(".project");
			
			if(!projectFile.toFile().exists())
			{
				// The project name is the directory's last segment, for example ".sharedavm" for
				// the default directory.
				writeProjectFile(workingDirectory.lastSegment(), projectFile);		
			}
		}
	}

	private void writeProjectFile(String projectName, IPath projectFile) 
	{
		PrintStream output = null;

		try 
		{
			output = new PrintStream(new FileOutputStream(projectFile.toOSString()));
			output.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			output.println("\t<projectDescription>");
			// lastSegment is null for a root path, in which case the name falls back to
			// ".sharedavm".
			output.println("\t<name>" + (projectName == null? ".sharedavm" : projectName) + "</name>");
			output.println("\t<comment></comment>");
			output.println("\t<projects>");
			output.println("\t</projects>");
			output.println("\t<buildSpec>");
			output.println("\t</buildSpec>");
			output.println("\t<natures>");
			output.println("\t</natures>");
			output.println("</projectDescription>");
		} 
		catch (FileNotFoundException e) 
		{
			// If the file cannot be opened, the error is only logged and no descriptor is written.
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		} 
		finally 
		{
			// output stays null when opening failed, so only a stream that was actually opened is
			// closed.
			if (output != null) 
			{
				output.close();
			}
		}
	}

	public boolean buildOnlyNewFiles() {
		return false;
	}

	/**
	 * Application and database paths both resolve to the working directory.
	 */
	public IPath getApplicationPath() {
		return getWorkingDirectory();
	}

	public String getBrokerURL() {
		return null;
	}

	public IPath getDatabasePath() {
		return getWorkingDirectory();
	}

	public IPath getStaticFilePath() {
		return null;
	}

	public String getXCodeKey() {
		return null;
	}

	public IPath getXREFXMLPath() {
		return null;
	}

	public boolean saveRCode() 
	{
		return false;
	}

	public boolean useWorkspaceAVM() 
	{
		return true;
	}
	
	public boolean useXrefXML() 
	{
		return false;
	}
	
	public OEPropertyStore getPropertyStore() 
	{
		return oePropertyStore;
	}

	/**
	 * Preference changes are ignored here; settings are refreshed only when updateProperties runs.
	 */
	public void propertyChange(Preferences.PropertyChangeEvent event) {}
	
	public String getRealPath( String virtualPath )
	{
		// The owner must have been set by connect and must be a SharedAVM, otherwise this call
		// fails.
		return ((SharedAVM)m_avmOwner).getRealPath(virtualPath);
	}
	
	public boolean startAppbuilderForWFiles() 
	{
		return false;
	}
	
	public boolean startAppbuilderOnPerspectiveSwitch()
	{
		return false;
	}

	public IResource getResource() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}
}
