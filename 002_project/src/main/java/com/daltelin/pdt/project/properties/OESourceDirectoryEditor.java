/*
 * Builds a two-column SWT panel with a propath tree viewer on the left and Add, Remove and Edit
 * buttons on the right, all working on one shared PropathContainer. Selecting a tree node calls
 * updateButtons, which enables or disables each button based on the selected element's class and,
 * for PropathEntry, its kind. All three buttons share one listener. That listener first asks the
 * container to validate the edit against the tree's shell, and only on an OK status hands the
 * action to the matching viewer method. Callers fill the tree through setInput and redraw it
 * through refresh.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathEnvironmentEntry;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

public class OESourceDirectoryEditor {
	/**
	 * Created on first use by getButtonSelectionListener and then reused, so all three buttons
	 * share one listener instance.
	 */
	private SelectionListener buttonSelectionListener;

	private ProjectPropathTreeViewer propathViewer;
	private PropathContainer propathContainer;
	
	private Button addSource;
	private Button removeSource;
	private Button editEntry;
	
	public OESourceDirectoryEditor(Composite parent, PropathContainer propathContainer) {
		// Must be stored before createControls, because createTree passes this container to the
		// viewer's constructor.
		this.propathContainer = propathContainer;

		createControls(parent);
	}

	private void createControls(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		// Two columns, filled in order: createTree adds the left cell and createButtons the right,
		// so swapping the two calls swaps the sides.
		comp.setLayout(new GridLayout(2, false));
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		createTree(comp);
		createButtons(comp);
	}
	
	/**
	 * The selection is the first selected element, or null when nothing is selected, which falls
	 * to the final branch. A PropathEntry enables Add and Remove, and enables Edit only when it is
	 * not a container child and its kind is one of the six listed. For example, a "src" entry
	 * enables all three buttons. Build and environment entries leave Add in its previous state.
	 * Build entries enable Remove and Edit. Environment entries allow Edit but never Remove.
	 */
	public void updateButtons(Object selection) {
		if (selection instanceof PropathEntry) {
			addSource.setEnabled(true);
			removeSource.setEnabled(true);
			
			PropathEntry entry = (PropathEntry)selection;
			if (entry.isContainerChild()) {
				editEntry.setEnabled(false);
			} else {
				String kind = entry.getKind();
				if ("dir".equals(kind)
				 || "src".equals(kind)
				 || "lib".equals(kind)
				 || "proj".equals(kind)
				 || "file".equals(kind)
				 || "folder".equals(kind)) {
					editEntry.setEnabled(true);
				} else {
					editEntry.setEnabled(false);
				}
			}
		} else if (selection instanceof PropathBuildEntry) {
			removeSource.setEnabled(true);
			editEntry.setEnabled(true);
		} else if (selection instanceof PropathEnvironmentEntry) {
			removeSource.setEnabled(false);
			editEntry.setEnabled(true);
		} else {
			addSource.setEnabled(true);
			removeSource.setEnabled(false);
			editEntry.setEnabled(false);
		}
	}

	private void createTree(Composite parent) {
		Composite comp = new Composite(parent, SWT.NULL);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		propathViewer = new ProjectPropathTreeViewer(comp, propathContainer);
		propathViewer.setContentProvider(new PropathContentProvider());
		propathViewer.setLabelProvider(new PropathEntryLabelProvider());
		propathViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// The cast assumes the viewer always reports a structured selection.
				// getFirstElement yields null on an empty selection, which disables Remove and
				// Edit.
				updateButtons(((IStructuredSelection)event.getSelection()).getFirstElement());
			}
		});

		propathViewer.addFilter(new ViewerFilter()
		{
			// Only PropathEntry elements are tested, and those whose kind is not "src" are hidden.
			// Elements of any other type always pass, so non-entry nodes stay visible.
			public boolean select(Viewer viewer_p, Object parentElement_p, Object element_p) {
				// Filter out any non-source items
				if ((element_p instanceof PropathEntry)) {
					if (!"src".equals(((PropathEntry) element_p).getKind())) {
						return false;
					}
				}

				return true;
			}
		});
	}

	private void createButtons(Composite parent){
		Composite comp = new Composite(parent, SWT.NULL);
		comp.setLayout(new GridLayout());
		// FILL_VERTICAL keeps the button column only as wide as its widest button while letting it
		// span the tree's height.
		comp.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		// Add starts enabled, while Remove and Edit start disabled until updateButtons sees a
		// selection that allows them.
		addSource = new Button(comp, SWT.PUSH);
		addSource.setText(Messages.getString("SourceDirectoryPage.addsourcefolder"));
		addSource.addSelectionListener(getButtonSelectionListener());
		
		removeSource = new Button(comp, SWT.PUSH);
		removeSource.setText(Messages.getString("SourceDirectoryPage.removeentry"));
		removeSource.setEnabled(false);
		removeSource.addSelectionListener(getButtonSelectionListener());

		editEntry = new Button(comp, SWT.PUSH);
		editEntry.setText(Messages.getString("SourceDirectoryPage.editentry"));
		editEntry.setEnabled(false);
		editEntry.addSelectionListener(getButtonSelectionListener());
		
		setButtonLayoutData(addSource);
		setButtonLayoutData(removeSource);
		setButtonLayoutData(editEntry);
	}
	
	private void setButtonLayoutData(Button button) {
		// Each button fills the column width, so the three buttons line up at equal widths.
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		button.setLayoutData(data);
	}
	
	public void setInput(Object input) {
		propathViewer.setInput(input);
	}
	
	protected IStatus validateEdit() {
		// The container returns OK_STATUS when no storage has been set, so editing is then never
		// blocked.
		return propathContainer.validateEdit(propathViewer.getTree().getShell());
	}

	private SelectionListener getButtonSelectionListener() {
		if (buttonSelectionListener == null) {
			buttonSelectionListener = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					Widget widget = e.widget;
					// Validation runs before the pressed button is identified, so a non-OK status
					// blocks add, remove and edit alike.
					if (widget != null && validateEdit().isOK()) {
						if (widget.equals(addSource)) {
							propathViewer.addSourceDirectory();
						} else if (widget.equals(removeSource)) {
							propathViewer.removeEntry();
						} else if (widget.equals(editEntry)) {
							propathViewer.editEntry();
						}
					}
				}
			};
		}

		return buttonSelectionListener;
	}

	public void refresh() {
		propathViewer.refresh();
	}

}
