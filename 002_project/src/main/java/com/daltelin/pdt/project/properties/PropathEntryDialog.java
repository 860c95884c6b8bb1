/*
 * Edits the path of one directory or procedure-library PROPATH entry, using a text field and a
 * Browse button. The entry's kind, "dir" or "lib", picks the label, the window title and which
 * native chooser Browse opens. When a variable manager is set, the chooser starts from the real
 * path, and its result is turned back into a virtual path before it fills the field. Only OK
 * writes the field text back into the entry passed to the constructor, so Cancel leaves that entry
 * as it was.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.IPropathVariableManager;
import com.daltelin.pdt.project.PropathEntry;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PropathEntryDialog extends Dialog {
	/**
	 * The caller's entry, changed in place when OK is pressed.
	 */
	private PropathEntry entry;

	private Text entryPath;

	/**
	 * Optional; when it is null, paths pass between the entry and the chooser as they are.
	 */
	private IPropathVariableManager variableManager;

	public PropathEntryDialog(Shell parentShell, PropathEntry entry) {
		super(parentShell);
		this.entry = entry;
	}

	public void setVariableManager(IPropathVariableManager variableManager) {
		this.variableManager = variableManager;
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		// Three columns hold the label, the path field and the Browse button.
		comp.setLayout(new GridLayout(3, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 400;
		comp.setLayoutData(gd);

		Label l = new Label(comp, SWT.NONE);
		// Any kind other than "dir" or "lib" leaves the label text empty.
		if (entry.getKind().equals("dir")) {
			l.setText(Messages.getString("PropathEntryDialog.propathdirlabel")); //$NON-NLS-1$
		} else if (entry.getKind().equals("lib")) {
			l.setText(Messages.getString("PropathEntryDialog.procedureliblabel")); //$NON-NLS-1$
		}

		entryPath = new Text(comp, SWT.BORDER);
		entryPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Shows the stored path, which may be virtual, not the resolved real one.
		entryPath.setText(entry.getPath());

		Button browse = new Button(comp, SWT.PUSH);
		browse.setText(Messages.getString("PropathEntryDialog.browselabel")); //$NON-NLS-1$
		browse.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (entry.getKind().equals("dir")) {
					openDirectoryBrowse();
				} else if (entry.getKind().equals("lib")) {
					openLibraryBrowse();
				}
			}

		});

		return super.createContents(parent);
	}

	@Override
	protected void configureShell(Shell newShell) {

		if (entry.getKind().equals("dir")) {
			newShell.setText(Messages.getString("PropathEntryDialog.selectdirtitle")); //$NON-NLS-1$
		} else if (entry.getKind().equals("lib")) {
			newShell.setText(Messages.getString("PropathEntryDialog.selectlibtitle")); //$NON-NLS-1$
		}
		super.configureShell(newShell);
	}

	private void openDirectoryBrowse() {
		DirectoryDialog dialog = new DirectoryDialog(getShell());
		String path = null;
		if (variableManager != null) {
			path = variableManager.getRealPath(entry.getPath());
		} else {
			path = entry.getPath();
		}

		// A null or empty start path leaves the chooser on its own default folder.
		if (path != null && path.length() > 0) {
			dialog.setFilterPath(path);
		}
		// open returns null when the user cancels, and the field is then left unchanged.
		String newPath = dialog.open();

		if (newPath != null) {
			if (variableManager != null) {
				newPath = variableManager.getVirtualPath(newPath);
			}
			entryPath.setText(newPath);
		}
	}

	private void openLibraryBrowse() {
		FileDialog dialog = new FileDialog(getShell());

		String path = null;
		if (variableManager != null) {
			path = variableManager.getRealPath(entry.getPath());
		} else {
			path = entry.getPath();
		}
		dialog.setFileName(path);
		// Only files matching *.pl are listed, under a single named filter.
		dialog.setFilterExtensions(new String[] { "*.pl" }); //$NON-NLS-1$
		dialog.setFilterNames(new String[] { Messages.getString("PropathEntryDialog.filefilterlabel") }); //$NON-NLS-1$
		String newPath = dialog.open();
		if (newPath != null) {
			if (variableManager != null) {
				newPath = variableManager.getVirtualPath(newPath);
			}
			entryPath.setText(newPath);
		}
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// The text is copied before super closes the dialog, while the text widget still
			// exists.
			entry.setPath(entryPath.getText());
		}
		super.buttonPressed(buttonId);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}
}
