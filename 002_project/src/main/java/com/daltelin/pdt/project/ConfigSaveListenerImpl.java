package com.daltelin.pdt.project;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.properties.ConfigFileManager;
import com.daltelin.pdt.project.properties.OEProperties;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Listens to Save and Save All: when a project's build.config was saved, checks it again, with
 * markers, keeps the result as the project's configuration status and reads its values again.
 */
public class ConfigSaveListenerImpl implements IExecutionListener {

	@Override
	public void postExecuteSuccess(String commandId, Object returnValue) {
		IWorkbenchPage page = OECommonServicesPlugin.getActivePage();
		// Without an active workbench page there are no editors to look at.
		if (page == null) {
			return;
		}
		// Every open editor on a project's build.config is checked, not only the one whose content
		// was saved.
		for (IEditorPart editor : page.getEditors()) {
			if (editor.getEditorInput() instanceof IFileEditorInput) {
				IFile file = ((IFileEditorInput)editor.getEditorInput()).getFile();
				if (file.equals(ConfigFileManager.getConfigFile(file.getProject()))) {
					configSaved(file);
				}
			}
		}
	}

	/**
	 * Checks the saved build.config again: its old markers go, the check marks what is wrong now,
	 * and a valid file's values replace the project's cached ones.
	 */
	public static void configSaved(IFile file) {
		ConfigFileManager manager = ConfigFileManager.getConfigFileManager();
		// Old problem markers go first, so only the problems this check finds remain.
		ConfigFileManager.removeConfigFileMarker(file, IMarker.PROBLEM);
		boolean valid = manager.validFormat(file, true, null);
		manager.updateStatus(file, valid);
		// An invalid file still has its status recorded, but the cached values stay as they were.
		if (valid) {
			OEProperties.updateConfigCache(file.getProject());
		}
	}

	@Override
	public void preExecute(String commandId, ExecutionEvent event) {
	}

	@Override
	public void postExecuteFailure(String commandId, ExecutionException exception) {
	}

	@Override
	public void notHandled(String commandId, NotHandledException exception) {
	}
}
