/*
 * Asks for a wildcard pattern that excludes files under a source entry, and returns that pattern
 * anchored at the entry's full workspace path. The OK button starts disabled in create. A text
 * listener enables it only while the trimmed text is non-blank and the text contains * or ?, and a
 * hidden error label below the dialog area shows the reason when a non-blank entry lacks a
 * wildcard. When OK is pressed the pattern is built and stored. Callers read it through
 * getPattern, which returns an empty string if OK was never pressed.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.PropathEntry;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ExclusionPatternDialog extends TrayDialog {
	
	private PropathEntry parentPropathEntry;
	private OEProject oeProject;	
	private Text exclusionPattern;
	
	private String pattern;
	
	private CLabel errorLabel;
	
	protected ExclusionPatternDialog(Shell parentShell, OEProject oeProject, PropathEntry parentPropathEntry) {		
		super(parentShell);
		// Adds resizing to the default shell style.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.oeProject = oeProject;	
		this.parentPropathEntry = parentPropathEntry;
		pattern = "";
	}

	protected Control createContents(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);		
		composite.setLayout(new GridLayout(1, false));
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd.widthHint = 400;
		composite.setLayoutData(gd);
		
		Composite labelComposite = new Composite(composite, SWT.NONE);
		labelComposite.setLayout(new GridLayout(1, false));
		labelComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		Label infoLabel = new Label(labelComposite, SWT.WRAP);
		infoLabel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));			
		// The hint shows the entry's full workspace path as computed by getFullPath.
		String message = "Enter a pattern (relative to '" 
			+ getFullPath() + "') specifying one or "
			+ "more files that are not to be compiled." 
			+ "Use wildcards(*,?) to specify multiple files.";
		infoLabel.setText(message);
		infoLabel.pack();
		
		Composite exclusionComposite = new Composite(composite, SWT.NONE);		
		exclusionComposite.setLayout(new GridLayout(1, true));
		exclusionComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		
		Label label = new Label(exclusionComposite, SWT.WRAP);
		label.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));			
		String mesg = "Exclusion Pattern:";
		label.setText(mesg);
		label.pack();
						
		exclusionPattern= new Text(exclusionComposite, SWT.BORDER);  
		exclusionPattern.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		exclusionPattern.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if(exclusionPattern.getText().trim().length() > 0) {
				
					// Non-blank text with no wildcard disables OK and shows the error; blank text
					// disables OK without a message.
					if(exclusionPattern.getText().contains("*") || exclusionPattern.getText().contains("?")) {
						getButton(IDialogConstants.OK_ID).setEnabled(true);						
						setErrorMessage(null);
					}
					else {
						getButton(IDialogConstants.OK_ID).setEnabled(false);						
						setErrorMessage("Enter a pattern containing wildcard characters (* or ?)");
					}
				}
				else {
					getButton(IDialogConstants.OK_ID).setEnabled(false);						
					setErrorMessage(null);
				}
			}		
		});		
		// The dialog area and buttons are created here, after the text field, so the OK button and
		// error label exist before any typing can fire the listener.
		return super.createContents(composite);
	}
	
	protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Add Exclusion Pattern");
        // context help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.daltelin.pdt.project.OEExclusionPatternDialog");
	}
	
	/* (non-Javadoc)
	 * Method declared on Dialog.
	 */
	public void create() {
		super.create();
		// The field starts empty, so OK stays off until the modify listener enables it.
		getOKButton().setEnabled(false);
	}
	
	 /* (non-Javadoc)
     * Method declared on Dialog.
     */
    protected Control createDialogArea(Composite parent) {
    	Control createDialogArea = super.createDialogArea(parent);
        // The error label is placed inside the area returned by Dialog.createDialogArea and stays
        // hidden until setErrorMessage is given a non-empty message.
        errorLabel = new CLabel((Composite)createDialogArea, SWT.NONE);
        errorLabel.setImage(JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_ERROR));
        errorLabel.setVisible(false);
        errorLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return createDialogArea;
    }
    
	private void setErrorMessage(String message) {
		// The guard covers calls made before the label is created or after it is disposed.
		if (errorLabel != null && !errorLabel.isDisposed()) {
			if(CorePdtUtil.isNotEmptyOrNull(message)) {
				errorLabel.setText(message);
				errorLabel.setVisible(true);
			}
			else {
				errorLabel.setText("");
				errorLabel.setVisible(false);
			}
		}
	}
	
	public String getPattern () {
		return pattern;
	}
	
	/**
     * Builds the pattern from the entered text, prefixed with the
     * full path of the parent entry, and closes the dialog.
     */
    protected void okPressed() {
    	pattern = exclusionPattern.getText().trim();
    	String fullPath = getFullPath();
    	if(new Path(fullPath).segmentCount() > 1) {
    		fullPath = fullPath.concat("/");
    	}
    	pattern = fullPath.concat(pattern);
    	super.okPressed();
    }
    
	private String getFullPath() {
		String fullPath = null;
		// Only "src" entries produce a path; any other kind returns null. The project segment is
		// removed from the entry's path and the remainder is joined to the project's full path, so
		// "p/src" becomes "/p/src".
		if(parentPropathEntry.getKind().equals("src")) {
			String relativePath = (new Path(parentPropathEntry.getPath())).removeFirstSegments(1).toString();
			fullPath = oeProject.getProject().getFullPath().toString();	
			fullPath = fullPath.concat("/");
			fullPath = fullPath.concat(relativePath);
		}
		return fullPath;
	}
}
