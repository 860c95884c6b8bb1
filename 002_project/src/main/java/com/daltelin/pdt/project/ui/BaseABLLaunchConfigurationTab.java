package com.daltelin.pdt.project.ui;

import com.daltelin.pdt.project.util.ProjectPdtUtil;

import org.eclipse.core.resources.IResource;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.StringVariableSelectionDialog;

/**
 * Base tab for ABL launch configurations; each helper parents its dialog on the tab's shell.
 */
public abstract class BaseABLLaunchConfigurationTab extends
		AbstractLaunchConfigurationTab {
	
	/**
	 * Shows the user a folder dialog and returns the selection.
	 */
	protected String openFolderDialog(String existingFolder, String title) {
    	return ProjectPdtUtil.openFolderDialog(getShell(), existingFolder, title, IResource.FOLDER);	
	}
	
	/**
	 * Shows the user a directory dialog and returns the selection.
	 */
	protected String openDirectoryDialog(String existingDir, String title) {
		return ProjectPdtUtil.openDirectoryDialog(getShell(), existingDir, title);
	}

	/**
	 * Shows the user a string variable dialog and returns the
	 * selected variable expression.
	 */
	protected String openVariablesDialog() {
	    StringVariableSelectionDialog dialog = new StringVariableSelectionDialog(getShell());
	    // The expression is read after the dialog closes whether or not the user confirmed, so a
	    // cancel yields whatever the dialog reports for no selection.
	    dialog.open();
	    return dialog.getVariableExpression();
	}

}
