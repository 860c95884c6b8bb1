/*
 * Builds a wizard page for an optional initial package: a check box turns package creation on and
 * enables a name field. Both controls write their value straight into the shared
 * NewOEProjectCreationData and then recompute page completion through validatePage. Focus on the
 * name field shows a hint unless an error message is present.
 */
package com.daltelin.pdt.project.wizards;

import org.eclipse.jface.dialogs.DialogPage;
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
 * A wizard page for setting the initial package to be created as a part of
 * a new OE project.
 * 
 */
public class NewProjectPackagePage extends ProjectWizardPage implements
		IProjectWizardPage, Listener {
	

	private Button createDefaultPackage;
	private Text packageName;
	/**
	 * Shared with the wizard; holds the create flag and the package name that this page edits.
	 */
	private NewOEProjectCreationData newProjectData;
	
	/**
	 * Constructor.
	 * 
	 * @param pageName
	 */
	public NewProjectPackagePage (String pageName, NewOEProjectCreationData newProjectData) {
		super (pageName);
		this.newProjectData = newProjectData;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.daltelin.pdt.project.wizards.ProjectWizardPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite comp = new Composite (parent, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		createDefaultPackage = new Button (comp, SWT.CHECK);
		createDefaultPackage.setText("Initial package:");
		createDefaultPackage.addSelectionListener(new SelectionAdapter () {
			public void widgetSelected(SelectionEvent e) {
				// Only the create flag is written here; the name in the data is updated by the
				// text field's modify listener.
				packageName.setEnabled(createDefaultPackage.getSelection());
				newProjectData.setCreateDefaultPackage(createDefaultPackage.getSelection());
				setPageComplete (validatePage());
			}
		});
		packageName = new Text (comp, SWT.BORDER);
		packageName.addListener(SWT.FocusIn, this);
		packageName.setLayoutData(new GridData (GridData.FILL_HORIZONTAL));
		packageName.addModifyListener(new ModifyListener () {
			public void modifyText(ModifyEvent e) {
				newProjectData.setPackageName(packageName.getText());
				setPageComplete (validatePage());
			}
		});

		// The check box takes the stored flag, and the field is enabled to match it here directly,
		// because setSelection sends no selection event.
		createDefaultPackage.setSelection(newProjectData.isCreateDefaultPackage());
		packageName.setEnabled(createDefaultPackage.getSelection());
		
		setControl (comp);
	}
	
	
	/**
	 * Test the validity of the page input fields.
	 * 
	 */
	private boolean validatePage () {
		// A blank name is an error only while creation is checked. A name containing a space, such
		// as "my pkg", is still accepted: it shows a warning, but the page stays complete.
		if (createDefaultPackage.getSelection()) {
			if (packageName.getText ().length() == 0) {
				setErrorMessage("Package name must not be blank.");
				return false;
			}
			
			if (packageName.getText ().indexOf(' ') > -1) {
				setMessage("Package name should not contain spaces.", DialogPage.WARNING);
			}
		}
		
		// Only the error message is cleared here, so a warning set above remains on the message
		// line.
		setErrorMessage(null);

		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event event) {
		switch (event.type) {
			case SWT.FocusIn:
				handleFocusEvent(event);
				break;
		}
	}
	
	/**
	 * Only the package name field registers for FocusIn, so msg is set for it and stays null for
	 * anything else, which clears the message line.
	 */
	private void handleFocusEvent (Event event) {
		String msg = null;
		
		if (event.widget == packageName) {
			msg = "The name of a package to create when creating this project.";
		}
	
		// Do not post a "message" when there is an error message.
		if (getErrorMessage() == null)
			setMessage(msg);
		
		if (getErrorMessage() == null)
			setMessage(msg);
	}


}
