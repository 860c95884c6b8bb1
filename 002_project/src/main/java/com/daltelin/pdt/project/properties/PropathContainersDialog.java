/*
 * Lets the user pick one system PROPATH container from a single-selection table and turns that
 * pick into a new container entry. createDialogArea builds a two-column table, fills it from the
 * container storage's system containers, and enables OK only while a row is selected. okPressed
 * then copies the chosen container's id, environment and name into a fresh entry whose platform is
 * "All". Callers read the result through getContainerEntry once the dialog closes.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.IPropathContributor;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathEnvironmentEntry;
import com.daltelin.pdt.project.PropathPlatformEntry;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

public class PropathContainersDialog extends Dialog {

	/**
	 * Package-visible viewer whose selection drives both the OK button state and the entry built
	 * in okPressed.
	 */
	TableViewer containerTable;
	/**
	 * Stays null unless OK is pressed while a row is selected.
	 */
	private PropathEntry containerEntry;

	public PropathContainersDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void okPressed() {
		Object selection = getSelection();

		if (selection != null) {
			// The table's content provider supplies container objects, so the first selected
			// element is cast to the contributor type.
			IPropathContributor container = (IPropathContributor) selection;
			containerEntry = new PropathEntry(
					"con");
			// The entry's path holds the container id rather than a file path, so later lookups by
			// id can find the container again.
			containerEntry.setPath(container.getId());
            containerEntry.setEnvironment(new PropathEnvironmentEntry(container.getEnvironment()));
            containerEntry.setPlatformEntry(new PropathPlatformEntry("All"));
			containerEntry.setName(container.getName());
			containerEntry.setModifiable(true);
		}

		// Called after the entry is built, so the result is in place before the dialog closes.
		super.okPressed();
	}

	private Object getSelection() {
		// The table is single-select, so the first element is the only one, and it is null for an
		// empty selection.
		return ((IStructuredSelection) containerTable.getSelection())
				.getFirstElement();
	}

	private void updateButtons() {
		Button okButton = this.getButton(OK);
		if (getSelection() == null) {
			okButton.setEnabled(false);
		} else {
			okButton.setEnabled(true);
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
				"com.daltelin.pdt.text.PropathContainerDialog"); //$NON-NLS-1$

		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		GridData gd = new GridData(GridData.FILL_BOTH);
		comp.setLayoutData(gd);

		containerTable = new TableViewer(comp, SWT.SINGLE | SWT.BORDER);

		containerTable.setContentProvider(new PropathContainerContentProvider());
		containerTable.setLabelProvider(new PropathEntryLabelProvider());
		// Each selection change re-checks the OK button and disables it when the selection becomes
		// empty.
		containerTable
				.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						updateButtons();
					}
				});

		gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 400;
		gd.heightHint = 300;

		Table t = containerTable.getTable();
		t.setHeaderVisible(true);
		t.setLayoutData(gd);

		// Column 0 shows the container name and icon and column 1 its environment, matching the
		// column indexes used by the label provider's getColumnText.
		TableColumn col = new TableColumn(t, SWT.NONE);
		col.setText("Name"); //$NON-NLS-1$
		col.setWidth(200);

        col = new TableColumn(t, SWT.NONE);
        col.setText("Environment"); //$NON-NLS-1$
        col.setWidth(200);
        
        if (t.getItemCount() > 0) {
			t.setSelection(0);
		}

		getShell().setText("Standard PROPATH Entries"); //$NON-NLS-1$

		containerTable.setInput(OEProjectPlugin.getDefault()
				.getPropathContainerStorage().getSystemContainers());

		return super.createDialogArea(parent);
	}

	/**
	 * @return Returns the containerEntry.
	 */
	public PropathEntry getContainerEntry() {
		// Null when the dialog was cancelled or OK was pressed with no row selected.
		return containerEntry;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}
}
