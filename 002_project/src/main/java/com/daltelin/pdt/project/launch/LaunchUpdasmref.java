/*
 * Runs updasmref.exe from the bin folder of the default OpenEdge install over a semicolon-joined
 * list of assembly reference files, then refreshes those files in the workspace. At startup,
 * migrateAssemblies collects files only from projects flagged for migration and runs the tool
 * headless once the user agrees; execute(Shell) runs it for every assembly reference file under a
 * parent shell. Both paths store the files in resourcesList, have getFileString check that they
 * can be edited and join them, and hand the result to the private execute. That method starts the
 * process, waits for it and refreshes the files, and exit code 1000 also restarts the workbench.
 */
package com.daltelin.pdt.project.launch;

import com.daltelin.core.util.ProcessExec;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.PlatformSupport;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.platform.WindowingSupport;
import com.daltelin.pdt.project.AssemblyProcessor;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.util.OEMessageUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This class is responsible for launching the updasmref.exe program.
 * 
 */
public class LaunchUpdasmref 
{
	
	/**
	 * Exit code for success without a restart: the files are refreshed and nothing more.
	 */
	private static final int OK_NO_RESTART_CODE = 2000;
	
	private static final String UPD_ASM_PROGRAM = "updasmref.exe"; 
	private static final String MESSAGE_TO_UPDATE = "This workspace/project is from a previous version of OpenEdge. Do you want to update the project's OpenEdge assembly references now?" +
						"\n\nYou can also update the assemblies later using Update Assembly References option on Migration Menu.";
	private static final String READ_ONLY_MESSAGE = "Did not update the assembly references as aseembly reference files are read-only.";
	private static final String TITLE = "Update Assembly References";
	
	/**
	 * Exit code for success that also needs a restart: the files are refreshed and then the
	 * workbench restarts.
	 */
	private static final int OK_RESTART_CODE = 1000;	

	/**
	 * Set before each run so that refereshResources later refreshes the same files the tool was
	 * given.
	 */
	private List<IPath> resourcesList= new ArrayList<IPath>();
	/**
	 * Written inside the UI-thread runnable in getFileString and read on the calling thread once
	 * syncExec returns.
	 */
	private IStatus status;
	/**
	 * Set only by execute(Shell); while it is null, window disabling, the event-loop wait and the
	 * ECLIPSE_WINDOW property are all skipped.
	 */
	private Shell m_shell; 
	
	
	public LaunchUpdasmref()
	{
	}
	
	/**
	 * Returns at once when UltraControls are not available. Each flagged project's
	 * oe_launch_migration_dialog property is reset to false as the project is collected, so the
	 * prompt is not offered again even if the user declines.
	 */
	public void migrateAssemblies() {
		if(!PlatformPlugin.getDefault().getPlatformSupport().isUltraControlsAvailable()){ 
			return;
		}

		IProject[] wsProjects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		List<IOpenEdgeProject> projects = new ArrayList<IOpenEdgeProject>();
		// Every branch below turns the busy cursor off again; on the headless run, execute does it
		// after the process ends.
		showBusyCursor(true);
		for(IProject project : wsProjects){
			// Projects whose resource attributes are null (for example, projects that do not exist
			// on disk) are skipped.
			if(project.getResourceAttributes() != null && OEProperties.isTrue(project, "oe_launch_migration_dialog")) {
				projects.add(OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project));
				OEProperties.setProperty(project, "oe_launch_migration_dialog", "false");
			}
		}
	
		if(projects.size()>0){
			resourcesList = AssemblyProcessor.getAssemblyReferenceFiles(projects.toArray(new IOpenEdgeProject[projects.size()]));
			if(resourcesList.size()> 0){
				boolean result = OEMessageUtil.messageQuestion(TITLE, MESSAGE_TO_UPDATE);
					if(result)
					{
						execute(getFileString(resourcesList), true);
					}
					else {
						showBusyCursor(false);
					}
			}
			else {
				showBusyCursor(false);
			}
		} else {
			showBusyCursor(false);
		}

	}
	
	/**
	 * Throws OperationCanceledException if any file fails the edit check, after reporting it.
	 * Paths are joined with ";" only between entries, so [A, B] gives "A;B". An empty list gives
	 * null, and execute then passes no -Files argument.
	 */
	private StringBuffer getFileString(List<IPath> files) {
		final List<IFile> ifiles = new ArrayList<IFile>();		
		for(int i=0;i<files.size();i++){
			IPath file = files.get(i);
			IResource resource = OEProjectUtil.getResource(file);
			if ( resource instanceof IFile )
			{
				Object temp = (IFile)resource;
				ifiles.add((IFile)temp);
			}
		}
		 // Make sure all files are editable before running updasmref.
		Display.getDefault().syncExec(new Runnable() {
		    public void run() { 
		    	 Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		    	 status = ResourcesPlugin.getWorkspace().validateEdit(ifiles.toArray(new IFile[0]), shell);
		    }
		});
		if(status.getSeverity() != IStatus.OK) {
			OEMessageUtil.messageError(READ_ONLY_MESSAGE);
			throw new OperationCanceledException();
		}
		StringBuffer buffer = null;		
		if(files.size()>0){
			buffer = new StringBuffer();
			for (int i=0;i<files.size();i++){
				IPath  file  = files.get(i);
				if(i<files.size()-1){
					buffer.append(file.toOSString());
					buffer.append(";");
				}
				else{
					buffer.append(file.toOSString());
				}						
			}
		}
		return buffer;
	}

	/**
	 * Runs the program for all assembly reference files.
	 * 
	 * @param shell -
	 *            the parent shell.
	 */
	public void execute(Shell shell) 
	{
		// Storing the shell makes this an interactive run: windows are disabled and events are
		// pumped while the tool runs.
		m_shell = shell;
		showBusyCursor(true);
		resourcesList = AssemblyProcessor.getAssemblyReferenceFiles();
		execute(getFileString(resourcesList), false);
	}	
	
	/**
	 * Sets the wait cursor on every shell of the default display, or clears it with null. syncExec
	 * lets callers on any thread use it.
	 */
	private void showBusyCursor(boolean busy) {
		Display active =  Display.getDefault();
		active.syncExec(
		   new Runnable() {
		    public void run() {
		     final Cursor waitCursor = active.getSystemCursor(SWT.CURSOR_WAIT);
		     for (Shell shell : active.getShells()) {
		      shell.setCursor(busy?waitCursor:null);
		     }
		    }
		   });		
	}

	/**
	 * Execute the program.
	 */
	private void execute(StringBuffer buffer, boolean headLess) 
	{
		PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
		
		Proversion proversion = platformSupport.getProversion(CorePdtUtil.getDefaultProgressVersion());
		IPath asmConfigPath = proversion.getDLC().append("bin").append(UPD_ASM_PROGRAM);
		if (!asmConfigPath.toFile().exists())
		{
			OEMessageUtil.messageError(asmConfigPath.toOSString() + " could not be found."); //$NON-NLS-1$
			return;
		}
		
		Properties properties = new Properties();
		
		if ( m_shell != null ) {
			// The parent shell's native handle is passed with the process properties.
			properties.put("ECLIPSE_WINDOW", Long.toString(m_shell.handle)); //$NON-NLS-1$
		}				
		ProcessExec theProcess = new ProcessExec();
		theProcess.setWaitForOutputStreams(true);
		theProcess.setName("Update Assemmbly thread");
		StringBuffer cmdString = new StringBuffer();
		if(buffer != null)
		{
			cmdString.append(" -Files ");
			cmdString.append("\"");
			cmdString.append(buffer.toString());
			cmdString.append("\"");
			if(headLess){
				cmdString.append(" -headless");
			}
			cmdString.append(" -source Architect"); 
		}
		theProcess.exec(asmConfigPath.toOSString(), cmdString.toString(), properties); 
		// An interactive run restores the cursor as soon as the process starts, while a headless
		// run stays busy until the process ends.
		if(!headLess){
			showBusyCursor(false); 
		}
		// disable all windows that belong to this shell
		// when the process "goes" all others should be enabled.
		enableWindows(false);
		if ( m_shell != null )
		{
			Display display = m_shell.getDisplay();
			// wait for process to finish
			while (m_shell != null && !m_shell.isDisposed() && !theProcess.isFinished())
			{
				if ( !display.readAndDispatch() )
				{
					display.sleep();
				}
			}
		}
		// Without a shell, this blocks the calling thread until the tool exits.
		int code = theProcess.waitFor();
		enableWindows(true);
		if(code == OK_RESTART_CODE || code == OK_NO_RESTART_CODE){
			refereshResources();	
		}
		if(headLess){
			showBusyCursor(false); 
		}
		if(code == OK_RESTART_CODE){
			// The restart is requested on the UI thread.
			Display.getDefault().syncExec(new Runnable() {
			    public void run() {
			    	 PlatformUI.getWorkbench().restart();
			    }
			});
		}

	}


	/**
	 * Enable/disable all windows that belong to this shell's display.
	 * 
	 * @param enable - if true then enable the windows else disable.
	 */
	private void enableWindows(boolean enable) 
	{
		if ( m_shell != null )
		{
			Display display = m_shell.getDisplay();
			Shell[] windows = display.getShells();
			WindowingSupport platformSupport = PlatformPlugin.getDefault().getWindowingSupport(); 
			for (int index = 0; index < windows.length; ++index)
			{
				platformSupport.enableWindow(windows[index].handle, enable);
			}
			if (enable)
			{
				m_shell.setActive();
				m_shell.setFocus();
			}
		}
	}
		
	/**
	 * Refreshes each accessible file at depth zero so the workspace picks up what the tool wrote.
	 * A failure is logged and the loop moves on to the next file.
	 */
	private void refereshResources() 
	{
		if (resourcesList != null)
		{
			for(IPath path : resourcesList) {
				IResource resource = OEProjectUtil.getResource(path);
				if ( resource instanceof IFile )
				{
					IFile iFile = (IFile)resource;
					if (iFile.isAccessible())
					{
						try {
							iFile.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
						} catch (CoreException e) {
							OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
						}
					}
				}
			}
		}
	}	
}
