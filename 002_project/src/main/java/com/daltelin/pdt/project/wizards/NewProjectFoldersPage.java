/*
 * Builds a wizard page that chooses between using the project root for source and rcode or using
 * separate directories, and keeps a shared NewOEProjectCreationData in step with the widgets. Each
 * widget listener copies the state of all controls into that data through updateProjectData and
 * then recomputes page completion with validatePage. The radio buttons enable or disable the two
 * check boxes, and each check box enables its own text field. FocusIn events on the check boxes
 * and text fields come back through handleEvent, which shows a hint unless an error message is
 * showing.
 */
package com.daltelin.pdt.project.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * A wizard page for setting the source and build directories to be created as
 * a part of a new OE project.
 * 
 */
public class NewProjectFoldersPage extends ProjectWizardPage implements
		IProjectWizardPage, Listener {
	

	/**
	 * Check box for creating the source directory; it is enabled only while the
	 * separate-directories radio is selected.
	 */
	private Button createSourceDir;
	private Button createBuildDir;
	private Text buildDirectory;
	private Text sourceDirectory;
	private Button useProjectRoot;
	/**
	 * Creation data shared with the wizard; this page reads its initial state from it and writes
	 * every widget change back into it.
	 */
	private NewOEProjectCreationData newProjectData;
	
	/**
	 * Constructor.
	 * 
	 * @param pageName
	 */
	public NewProjectFoldersPage (String pageName, NewOEProjectCreationData newProjectData) {
		super (pageName);
		this.newProjectData = newProjectData;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.daltelin.pdt.project.wizards.ProjectWizardPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite comp = new Composite (parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite propathSet = new Composite (comp, SWT.NONE);
		propathSet.setLayout(new GridLayout ());
		propathSet.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// The second radio button is not kept in a field; its state is read as the negation of
		// this one, since both share the propathSet parent and SWT makes radio siblings mutually
		// exclusive.
		useProjectRoot = new Button (propathSet, SWT.RADIO);
		useProjectRoot.addSelectionListener(new SelectionAdapter () {
			// SWT sends a selection event to a radio button both when it becomes selected and when
			// it is deselected, so this handler runs whichever radio the user picks. Check box
			// states are restored from the stored data before updateProjectData writes the widgets
			// back, so switching to the project root and back keeps the earlier choices.
			public void widgetSelected(SelectionEvent e) {
				createSourceDir.setEnabled(!useProjectRoot.getSelection());
				createBuildDir.setEnabled(!useProjectRoot.getSelection());
				createSourceDir.setSelection(newProjectData.isCreateSourceDirectory());
				createBuildDir.setSelection(newProjectData.isCreateBuildDirectory());
				// A text field is editable only when its directory is to be created and the
				// project root is not in use; for example, with the project root deselected and
				// create-source false, the source field stays disabled.
				sourceDirectory.setEnabled(newProjectData.isCreateSourceDirectory() && !useProjectRoot.getSelection());
				buildDirectory.setEnabled(newProjectData.isCreateBuildDirectory() && !useProjectRoot.getSelection());
				updateProjectData();
				setPageComplete(validatePage());
			}
		});
		useProjectRoot.setText("Use project root directory for source and rcode.");
		Button useCustomRoot = new Button (propathSet, SWT.RADIO);
		useCustomRoot.setText ("Use separate source and rcode directories.");
		
		Composite sourceComp = new Composite (comp, SWT.NONE);
		sourceComp.setLayout (new GridLayout (2, false));
		sourceComp.setLayoutData(new GridData (GridData.FILL_BOTH));
		
		
		createSourceDir = new Button (sourceComp, SWT.CHECK);
		createSourceDir.setText("Package root:");
		createSourceDir.addListener(SWT.FocusIn, this);
		createSourceDir.addSelectionListener(new SelectionAdapter () {
			public void widgetSelected(SelectionEvent e) {
				sourceDirectory.setEnabled(createSourceDir.getSelection());
				updateProjectData();
				setPageComplete (validatePage());
			}
		});
		sourceDirectory = new Text (sourceComp, SWT.BORDER);
		// This GridData, with its 100-pixel width hint, is also applied to the build directory
		// field below.
		GridData gd = new GridData();
		gd.widthHint = 100;
		sourceDirectory.setLayoutData(gd);
		sourceDirectory.setText(newProjectData.getSourceDirectoryPath());
		sourceDirectory.addListener(SWT.FocusIn, this);
		// Each keystroke rewrites all five values in the shared data, not just this path, and then
		// revalidates the page.
		sourceDirectory.addModifyListener(new ModifyListener () {
			public void modifyText(ModifyEvent e) {
				updateProjectData();
				setPageComplete (validatePage());
			}
		});
		
		createBuildDir = new Button (sourceComp, SWT.CHECK);
		createBuildDir.setText("Rcode directory:");
		createBuildDir.addListener(SWT.FocusIn, this);
		createBuildDir.addSelectionListener(new SelectionAdapter () {
			public void widgetSelected(SelectionEvent e) {
				buildDirectory.setEnabled(createBuildDir.getSelection());
				updateProjectData();
				setPageComplete (validatePage());
			}
		});
		buildDirectory = new Text (sourceComp, SWT.BORDER);
		buildDirectory.setLayoutData(gd);
		buildDirectory.setText(newProjectData.getBuildDirectoryPath());
		buildDirectory.addListener(SWT.FocusIn, this);
		buildDirectory.addModifyListener(new ModifyListener () {
			public void modifyText(ModifyEvent e) {
				updateProjectData();
				setPageComplete (validatePage());
			}
		});
		
		// The initial state is applied after all listeners are attached, and setSelection fires no
		// SWT selection events, so the dependent states are set directly: in separate-directories
		// mode both check boxes start checked and enabled, otherwise both start unchecked and
		// disabled.
		useProjectRoot.setSelection(newProjectData.isUseProjectRoot());
		useCustomRoot.setSelection(!newProjectData.isUseProjectRoot());
		createSourceDir.setSelection(useCustomRoot.getSelection());
		createSourceDir.setEnabled(useCustomRoot.getSelection());
		createBuildDir.setSelection(useCustomRoot.getSelection());
		createBuildDir.setEnabled(useCustomRoot.getSelection());
		// Each text field starts enabled only if its check box starts checked.
		sourceDirectory.setEnabled(createSourceDir.getSelection());
		buildDirectory.setEnabled(createBuildDir.getSelection());
		
		setControl (comp);
	}
	
	/**
	 * Copies the state of every control into the shared data in one pass, so whichever listener
	 * calls it, the data mirrors the whole page rather than only the control that changed.
	 */
	private void updateProjectData() {
		newProjectData.setUseProjectRoot(useProjectRoot.getSelection());
		newProjectData.setCreateBuildDirectory(createBuildDir.getSelection());
		newProjectData.setCreateSourceDirectory(createSourceDir.getSelection());
		newProjectData.setBuildDirectoryPath(buildDirectory.getText());
		newProjectData.setSourceDirectoryPath(sourceDirectory.getText());
	}
	
	/**
	 * Test the validity of the page input fields.
	 * 
	 */
	private boolean validatePage () {
		// The blank-path checks apply only in separate-directories mode; with the project root
		// selected the page is reported complete. Source is checked before rcode, so when both are
		// blank only the source error is shown.
		if (!useProjectRoot.getSelection()) {
			if (createSourceDir.getSelection() &&
				sourceDirectory.getText ().length() == 0) {
				setErrorMessage("Source directory must not be blank.");
				return false;
			}

			if (createBuildDir.getSelection() &&
				buildDirectory.getText ().length() == 0) {
				setErrorMessage("RCode directory must not be blank.");
				return false;
			}
		}
		
		// Clearing the error on success lets handleFocusEvent post hint messages again.
		setErrorMessage(null);

		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event event) {
		// Only FocusIn is registered on the widgets, so other event types are ignored.
		switch (event.type) {
			case SWT.FocusIn:
				handleFocusEvent(event);
				break;
		}
	}
	
	/**
	 * Maps the focused widget to a hint text; for any other widget msg stays null, and
	 * setMessage(null) clears the message line.
	 */
	private void handleFocusEvent (Event event) {
		String msg = null;
		
		if (event.widget == createSourceDir)
			msg = "Create application source directory.";
		else if (event.widget == createBuildDir)
			msg = "Create build destination directory.";
		
		if (event.widget == sourceDirectory)
			msg = "Source directory name.";
		else if (event.widget == buildDirectory)
			msg = "The build destination path.";
	
		// Do not post a "message" when there is an error message.
		if (getErrorMessage() == null)
			setMessage(msg);
		
		if (getErrorMessage() == null)
			setMessage(msg);
	}


}
