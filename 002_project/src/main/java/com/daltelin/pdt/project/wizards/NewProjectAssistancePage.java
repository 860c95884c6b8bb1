/*
 * Wizard page that shows one check box per project contributor. Ticking or clearing a box sets
 * that contributor's enabled flag, and NewProjectCreation later reads the flag to decide which
 * contributors run performFinish.
 */
package com.daltelin.pdt.project.wizards;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class NewProjectAssistancePage extends WizardPage implements IWizardPage {
	
	private ProjectContributorInfo[] contributors;
	
	public NewProjectAssistancePage(String pageName, ProjectContributorInfo[] contributors) {
		super(pageName);
		this.contributors = contributors;
		setTitle("New OpenEdge Project"); //$NON-NLS-1$
		setDescription("Select the project elements you would like to create."); //$NON-NLS-1$
	}
	
	
	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label l = new Label(comp, SWT.NONE);
		l.setText("Select which project elements you would like to create."); //$NON-NLS-1$
		
		for (int i = 0; i < contributors.length; i++) {
			Button helpButton = new Button(comp, SWT.CHECK);
			helpButton.setText(contributors[i].getName());
			// The id is kept on the button so the listener can find the matching contributor;
			// every contributor with that id is updated, so contributors sharing an id toggle
			// together.
			helpButton.setData("id", contributors[i].getId()); //$NON-NLS-1$
			helpButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					String contributorId = (String)e.widget.getData("id"); //$NON-NLS-1$
					Button hb = (Button)e.widget;

					for (int j = 0; j < contributors.length; j++) {						
						if (contributors[j].getId().equals(contributorId)) {
							contributors[j].setEnabled(hb.getSelection());
						}
					}
					
					// Asks the wizard container to re-evaluate its buttons, since a contributor's
					// enabled state has just changed.
					getContainer().updateButtons();
				}
			});
		}
		setControl(comp);
	}
}
