/*
 * Wizard page that lists the installed Progress versions, lets the user pick one and stores the
 * pick in the shared project creation data, showing its DLC path below the list. Only versions of
 * 10.1 and later are listed. The default version is preselected, or the first entry if the default
 * is not among them. Both the list's selection listener and the last step of createControl go
 * through doListWidgetChanged, so the data holds a version even if the user never clicks. The page
 * counts as complete only once it has been the wizard's current page.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.util.OEMessageUtil;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.PlatformUI;

public class OEProVersionPage extends WizardPage {

	private List select;
	private Label DLC;
	private final NewOEProjectCreationData newProjectData;
	/**
	 * Stays true after it is first set; see isPageComplete.
	 */
	private boolean isPageComplete = false;

	public OEProVersionPage(NewOEProjectCreationData newProjectData) {
		super("proversionpage"); //$NON-NLS-1$
		this.newProjectData = newProjectData;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		SelectionListener listener = new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doListWidgetChanged();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// NOP
			}
		};

		createTitle(composite, "Please select Progress version to be used for this project");

		createLabel(composite, "OpenEdge Version");
		select = new List(composite, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		select.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Proversion[] proversions = PlatformPlugin.getDefault().getPlatformSupport().getProversions();
		if ((proversions != null) && (proversions.length != 0)) {
			String cDefaultProVersion = CorePdtUtil.getDefaultProgressVersion();
			for (int i = 0; i < proversions.length; i++) {
				// Keeps 10.1 and later: 10.0 and 9.1 are skipped, while 10.2 and 11.0 are listed.
				if (((proversions[i].getMajorVersion() == 10) && (proversions[i].getMinorVersion() > 0))
						|| (proversions[i].getMajorVersion() > 10)) {
					String version = proversions[i].getVersion();
					select.add(version);
					if (version.equals(cDefaultProVersion)) {
						// indexOf returns the first matching entry, so a duplicate version string
						// selects its first copy.
						select.select(select.indexOf(version));
					}
				}
			}
			//force select of something if fail to select DEFAULTPROGRESSVERSION
			if (select.getItemCount() > 0 && select.getSelectionCount() == 0) {
				select.select(0);
			}
			// The listener is attached only when versions were found; an empty list never fires
			// it.
			select.addSelectionListener(listener);
		} else {
			OEMessageUtil.message("Cannot find any installed versions of Progress in the registry!");
		}

		DLC = createLabel(composite, "DLC:");
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		DLC.setLayoutData(gd);

		createWarningLabel(composite, "");

		// Must come after DLC is created, because doListWidgetChanged writes to that label. It
		// pushes the preselected version into the project data.
		doListWidgetChanged();
		setControl(composite);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "com.daltelin.pdt.text.OEProVersionPage");
	}

	/**
	 * Handles a selection change in the version list
	 */
	protected void doListWidgetChanged() {
		// With nothing selected (no versions found), the project data and the "DLC:" label are
		// left unchanged.
		if (select.getSelectionCount() > 0) {
			String selectedVersion = select.getSelection()[0];
			// Looks the Proversion up again by its version string and shows its DLC from the
			// stored data.
			newProjectData.setProversion(PlatformPlugin.getDefault().getPlatformSupport().getProversion(selectedVersion));
			DLC.setText("DLC: " + newProjectData.getProversion().getDLC());
		}
	}

	private static Label createLabel(Composite parent, String name) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(name);
		label.setLayoutData(new GridData());
		return label;
	}

	private static Label createTitle(Composite parent, String name) {
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		Label label = new Label(parent, SWT.NONE);
		label.setText(name);
		label.setLayoutData(gd);
		return label;
	}

	private static Label createWarningLabel(Composite parent, String name) {
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		Label label = new Label(parent, SWT.NONE);
		label.setText(name);
		label.setLayoutData(gd);
		return label;
	}

	@Override
	public boolean isPageComplete() {
	    // Becomes true the first time the container reports this page as current, and then stays
	    // true, so the wizard can finish only after the page has been visited.
	    if(!isPageComplete) {
	        if(getContainer().getCurrentPage() != null && getContainer().getCurrentPage().equals(this)) {
	            isPageComplete = true;
	        }
	    }
		return isPageComplete;
	}

}
