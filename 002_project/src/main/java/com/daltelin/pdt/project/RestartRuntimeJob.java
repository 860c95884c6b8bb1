/*
 * Restarts an AVM owner's runtime client as an Eclipse job. If the client is connected, the job
 * first asks on the UI thread to save dirty editors and, when the AVM is busy, to confirm. A
 * refusal cancels the job before anything is stopped. Otherwise it stops the client, calls
 * removeDatabases and starts the client again. The owner must be an AbstractAVMOwner, because
 * every lifecycle call goes through that cast.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.pdt.project.sharedavm.SharedAVM;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class RestartRuntimeJob extends Job {

	private final IAVMOwner avmOwner;

	public RestartRuntimeJob(IAVMOwner avmOwner, String name)
	{
		super(name);
		this.avmOwner = avmOwner;
		setPriority(Job.INTERACTIVE);
		// A non-system job is shown to the user in the progress UI.
		setSystem(false);
	}

	public RestartRuntimeJob(IAVMOwner avmOwner)
	{
		this(avmOwner, getAVMRestartName(avmOwner));
	}

	private static String getAVMRestartName(IAVMOwner avmOwner)
	{
		String lc_name = "Restarting "+avmOwner.getName();
		// For an owner named X, the shared AVM gives "Restarting X" and any other owner gives
		// "Restarting X AVM".
		return SharedAVM.getInstance().equals(avmOwner) ? lc_name : lc_name + " AVM";
	}

	@Override
	protected IStatus run(final IProgressMonitor monitor)
	{
		IAVMClient pvm = avmOwner.getRuntime();
		try {
			if(pvm.isConnected())
			{
				// A refusal is reported only by canceling the monitor, so the check below is what
				// keeps the running client from being stopped.
				checkOkToStart(monitor);
				if(monitor.isCanceled())
				{
					return Status.CANCEL_STATUS;
				}
				((AbstractAVMOwner)avmOwner).stopRuntimeClient(monitor);
			}
			((AbstractAVMOwner)avmOwner).removeDatabases();
			// This start also runs when the client was not connected.
			doStart(monitor);
		} catch (CoreException e) {
			return e.getStatus();
		}catch (Exception e) {
			// Any other exception, including a failed cast of the owner, becomes an ERROR status
			// with code 20001.
			return new Status(IStatus.ERROR, "com.daltelin.pdt.project", 20001, "Failed to start AVM for '"+pvm.getName()+"'", e);
		}finally{
			// Runs on every exit path, including cancel.
			monitor.done();
		}
		return Status.OK_STATUS;
	}

	/**
	 * Asks on the UI thread to save dirty editors and, if the AVM is busy,
	 * to confirm the restart. Cancels the monitor if the user declines.
	 */
	private void checkOkToStart(final IProgressMonitor monitor)
	{
		Display display = Display.getDefault();
			// syncExec blocks the job thread until the prompts close, so the cancel flag is set
			// before run reads it.
			display.syncExec( new Runnable()
			{
				@Override
				public void run()
				{
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					verifyUnSavedEditorState(window, monitor);
					if(monitor.isCanceled())
					{
						return;
					}
					Shell lc_shell = window.getShell();
					IAVMClient pvm = avmOwner.getRuntime();
					if(!pvm.isAvailable())
					{
						MessageDialog dialog = new MessageDialog( lc_shell, "Restart OpenEdge AVM", null,
								"The OpenEdge AVM appears to be busy.\n\nAre you sure that you want to restart the session?",
								MessageDialog.QUESTION, new String[] {"Yes",  "No" }, 1 );
						// Index 0 is Yes, and No is the default button, so any other result
						// cancels.
						if (dialog.open() != 0)
						{
							monitor.setCanceled(true);
							return;
						}
					}
				}
			});
	}

	protected void verifyUnSavedEditorState(IWorkbenchWindow window, IProgressMonitor monitor)
	{
		IEditorPart[] dirtyEditors = getAllDirtyEditors();
		// With no dirty editors there is nothing to save and no prompt.
		if(dirtyEditors.length == 0)
		{
			return;
		}
		boolean result = OEProjectUtil.saveAll(dirtyEditors);
		if(!result)
		{
			monitor.setCanceled(true);
			return;
		}
	}

	private void doStart(IProgressMonitor monitor) throws CoreException
	{
		((AbstractAVMOwner)avmOwner).startRuntimeClient(monitor);
	}

	private IEditorPart[] getAllDirtyEditors()
	{
		List<IEditorPart> visualDesigners = new ArrayList<IEditorPart>();
		IEditorReference[] editorRefs = null;
		IEditorPart part = null;
		for( IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows() )
		{
			for( IWorkbenchPage page : window.getPages() )
			{
				editorRefs = page.getEditorReferences();
				for(IEditorReference reference : editorRefs)
				{
					// Passing false skips editors that were never restored, so only instantiated
					// editors are checked for unsaved changes.
					part = reference.getEditor(false);
					if(part != null && part.isDirty())
					{
						visualDesigners.add(part);
					}
				}
			}
		}
		return visualDesigners.toArray(new IEditorPart[visualDesigners.size()]);
	}

}
