/*
 * Shows a project's propath entries in a tree next to a column of buttons for reordering,
 * removing, editing and adding entries. The style bitmask passed to the constructor decides which
 * optional add buttons exist. Every button handler first asks the PropathContainer to approve the
 * edit, and only if that succeeds hands the work to ProjectPropathTreeViewer. Each selection
 * change in the tree calls updateButtons, which enables or disables the four fixed buttons based
 * on the selected element's class, kind, modifiability and position in the input list.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathEnvironmentEntry;
import com.daltelin.pdt.project.PropathIncludeToolingEntry;
import com.daltelin.pdt.project.PropathPlatformEntry;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class OEPropathEditor
{

	/**
	 * Values for setType; with PROJECT_PROPATH, updateButtons disables editing of "src" entries.
	 */
	public final static int SHARED_AVM_PROPATH = 0;
	public final static int PROJECT_PROPATH = 1;

	/**
	 * Style bits: SHOW_LIB_BUTTONS=8, SHOW_DIR_BUTTONS=16, SHOW_ADD_PATHS=32, SHOW_ADD_PROJECT=64,
	 * so SHOW_ALL=120; DEFAULT (0) and SHOW_ALL both show every optional button.
	 */
	public static final int DEFAULT = 0;
	public static final int SHOW_LIB_BUTTONS = 1 << 3;
	public static final int SHOW_DIR_BUTTONS = 1 << 4;
	public static final int SHOW_ADD_PATHS = 1 << 5;
	public static final int SHOW_ADD_PROJECT = 1 << 6;
	public static final int SHOW_ALL = SHOW_LIB_BUTTONS | SHOW_DIR_BUTTONS | SHOW_ADD_PATHS | SHOW_ADD_PROJECT;

	/**
	 * The button column composite, kept protected so subclasses can reach it.
	 */
	protected Composite m_buttons;
	private ProjectPropathTreeViewer treeViewer;
	private Button moveUp;
	private Button moveDown;
	private Button remove;
	private Button editEntry;
	/**
	 * The six add buttons stay null when their style bit is off; updateButtons only touches
	 * moveUp, moveDown, remove and editEntry, which always exist.
	 */
	private Button addLibrary;
	private Button addExternalLibrary;
	private Button addDirectory;
	private Button addExternalDirectory;
	private Button addStandardPath;
	private Button addProject;
	private PropathContainer propathContainer;

	private boolean showLibButtons = true;
	private boolean showDirButtons = true;
	private boolean showAddStandardPaths = true;
	private boolean showAddProject = true;
	/**
	 * Read only inside updateButtons, so a setType call takes effect at the next selection change.
	 */
	private int type = SHARED_AVM_PROPATH;

	public OEPropathEditor(Composite parent, PropathContainer propathContainer, int styles)
	{
		this.propathContainer = propathContainer;
		// Any other value is decoded bit by bit: 8|64=72 keeps the library and project buttons and
		// hides the directory and standard-path buttons, while a value with no known bit, such as
		// 1, hides all optional buttons.
		if (styles != DEFAULT && styles != SHOW_ALL)
		{
			this.showLibButtons = (styles & SHOW_LIB_BUTTONS) != 0;
			this.showDirButtons = (styles & SHOW_DIR_BUTTONS) != 0;
			this.showAddStandardPaths = (styles & SHOW_ADD_PATHS) != 0;
			this.showAddProject = (styles & SHOW_ADD_PROJECT) != 0;
		}
		// Controls must exist before updateButtons runs; passing null disables the four fixed
		// buttons until something is selected.
		createControls(parent);
		updateButtons(null);
	}

	public Control getControl()
	{
		return treeViewer.getControl();
	}

	public Object getInput()
	{
		return treeViewer.getInput();
	}

	public void refresh()
	{
		treeViewer.refresh();
	}

	public void setInput(Object input)
	{
		treeViewer.setInput(input);
	}

	public void setSelection(ISelection selection)
	{
		treeViewer.setSelection(selection);
	}

	protected void createControls(Composite parent)
	{
		// The tree composite is created before the button composite, so it comes first in the
		// parent's layout, which the caller supplies.
		createTreeComposite(parent);
		createButtonComposite(parent);
	}

	private void createTreeComposite(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		treeViewer = new ProjectPropathTreeViewer(comp, propathContainer);
		treeViewer.setLabelProvider(new PropathEntryLabelProvider());
		treeViewer.setContentProvider(new PropathContentProvider());
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				// An empty selection yields null as the first element, which lands in
				// updateButtons' final branch and disables all four fixed buttons.
				updateButtons(((IStructuredSelection)event.getSelection()).getFirstElement());
			}
		});
		// Hides PropathEntry elements of kind "var"; all other elements, including
		// non-PropathEntry nodes, stay visible.
		treeViewer.addFilter(new ViewerFilter()
		{
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element)
			{
				if (element instanceof PropathEntry)
				{
					PropathEntry entry = (PropathEntry) element;
					if ("var".equals(entry.getKind())) //$NON-NLS-1$
					{
						return false;
					}
				}
				return true;
			}
		});
	}

	private void createButtonComposite(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		// FILL_VERTICAL keeps the column only as wide as its widest button, while each button's
		// FILL_HORIZONTAL gives all buttons that same width.
		comp.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		m_buttons = comp;

		moveUp = new Button(comp, SWT.PUSH);
		moveUp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		moveUp.setText(Messages.getString("OEPropathEditor.MoveUpButtonLabel")); //$NON-NLS-1$
		moveUp.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				doMoveUp();
			}
		});

		moveDown = new Button(comp, SWT.PUSH);
		moveDown.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		moveDown.setText(Messages.getString("OEPropathEditor.MoveDownButtonLabel")); //$NON-NLS-1$
		moveDown.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				moveDown();
			}
		});

		remove = new Button(comp, SWT.PUSH);
		remove.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		remove.setText(Messages.getString("OEPropathEditor.RemoveButtonLabel")); //$NON-NLS-1$
		remove.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				doRemove();
			}
		});

		editEntry = new Button(comp, SWT.PUSH);
		editEntry.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		editEntry.setText(Messages.getString("OEPropathEditor.EditButtonLabel")); //$NON-NLS-1$
		editEntry.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				doEditEntry();
			}
		});

		// The optional buttons below are created in pairs per style flag, so their order in the
		// column stays fixed whatever subset is shown.
		if (showLibButtons)
		{
			addLibrary = new Button(comp, SWT.PUSH);
			addLibrary.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			addLibrary.setText(Messages.getString("OEPropathEditor.AddProcedureLibraryButtonLabel")); //$NON-NLS-1$
			addLibrary.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					addLibrary();
				}
			});

			addExternalLibrary = new Button(comp, SWT.PUSH);
			addExternalLibrary.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			addExternalLibrary.setText(Messages.getString("OEPropathEditor.AddExternalLibraryButtonLabel")); //$NON-NLS-1$
			addExternalLibrary.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					doAddExternalLibrary();
				}
			});
		}

		if (showDirButtons)
		{
			addDirectory = new Button(comp, SWT.PUSH);
			addDirectory.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			addDirectory.setText(Messages.getString("OEPropathEditor.AddDirectoryButtonLabel")); //$NON-NLS-1$
			addDirectory.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					addDirectory();
				}
			});

			addExternalDirectory = new Button(comp, SWT.PUSH);
			addExternalDirectory.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			addExternalDirectory.setText(Messages.getString("OEPropathEditor.AddExternalDirectoryButtonLabel")); //$NON-NLS-1$
			addExternalDirectory.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					doAddExternalDirectory();
				}
			});
		}

		if (showAddStandardPaths)
		{
			addStandardPath = new Button(comp, SWT.PUSH);
			addStandardPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			addStandardPath.setText(Messages.getString("OEPropathEditor.AddStandardPathsButtonLabel")); //$NON-NLS-1$
			addStandardPath.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					addStandardPath();
				}
			});
		}

		if (showAddProject)
		{
			addProject = new Button(comp, SWT.PUSH);
			addProject.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			addProject.setText(Messages.getString("OEPropathEditor.AddProjectButtonLabel")); //$NON-NLS-1$
			addProject.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					doAddProject();
				}
			});
		}
	}

	/**
	 * Every action method follows this pattern: if validateEdit returns a non-OK status, the
	 * action is silently skipped, and the status is not shown here.
	 */
	protected void doMoveUp()
	{
		IStatus status = validateEdit();
		if (status.isOK())
			treeViewer.moveUp();
	}

	protected void moveDown()
	{
		IStatus status = validateEdit();
		if (status.isOK())
			treeViewer.moveDown();
	}

	protected void doRemove()
	{
		IStatus status = validateEdit();
		if (status.isOK())
			treeViewer.removeEntry();
	}

	protected void doEditEntry()
	{
		IStatus status = validateEdit();
		if (status.isOK())
			treeViewer.editEntry();
	}

	protected void addLibrary()
	{
		IStatus status = validateEdit();
		if (status.isOK())
			treeViewer.addWorkspaceLibrary();
	}

	protected void doAddExternalLibrary()
	{
		IStatus status = validateEdit();
		if (status.isOK())
			treeViewer.addExternalPL();
	}

	protected void addDirectory()
	{
		IStatus status = validateEdit();
		if (status.isOK())
			treeViewer.addWorkspaceDirectory();
	}

	protected void doAddExternalDirectory()
	{
		IStatus status = validateEdit();
		if (status.isOK())
			treeViewer.addExternalDir();
	}

	protected void addStandardPath()
	{
		IStatus status = validateEdit();
		if (status.isOK())
			treeViewer.addContainer();
	}

	protected void doAddProject()
	{
		IStatus status = validateEdit();
		if (status.isOK())
			treeViewer.addProject();
	}

	/**
	 * Called on every selection change and once with null at construction; all movement and
	 * removal decisions rest on the element's class and its index in the viewer input.
	 */
	public void updateButtons(Object selection)
	{
		if (selection instanceof PropathEntry)
		{
			PropathEntry entry = (PropathEntry) selection;
			if (entry.isModifiable())
			{
				// The viewer input must be a List; indexOf finds only top-level entries, so an
				// entry nested under another gives -1.
				List propathEntries = (List)treeViewer.getInput();
				int pos = propathEntries.indexOf(entry);
				// For a list of three modifiable entries, index 0 disables moveUp and enables
				// moveDown, index 2 does the reverse, and index 1 enables both.
				if (pos > 0)
					moveUp.setEnabled(entry.isModifiable());
				else
					moveUp.setEnabled(false);
				// With pos -1 (entry not at top level) both move buttons are disabled, though
				// remove below stays enabled for a modifiable entry.
				if (pos > -1 && pos < propathEntries.size() - 1)
				{
						moveDown.setEnabled(entry.isModifiable());
				}
				else
					moveDown.setEnabled(false);
				remove.setEnabled(entry.isModifiable());
			}
			else
			{
				moveUp.setEnabled(false);
				moveDown.setEnabled(false);
				remove.setEnabled(false);
			}
			// Children of a container are never editable, whether modifiable or not.
			if (entry.isContainerChild())
				editEntry.setEnabled(false);
			else
			{
				String kind = entry.getKind();
				if ("src".equals(kind)) //$NON-NLS-1$
				{
					// "src" entries are editable only when the editor is not in PROJECT_PROPATH
					// mode.
					editEntry.setEnabled(type != PROJECT_PROPATH);
				}
				else if ("dir".equals(kind) || "lib".equals(kind) //$NON-NLS-1$ //$NON-NLS-2$
						|| "proj".equals(kind) //$NON-NLS-1$
						|| "file".equals(kind) //$NON-NLS-1$
						|| "folder".equals(kind)) //$NON-NLS-1$
				{
					editEntry.setEnabled(true);
				}
				else
				{
					editEntry.setEnabled(false);
				}
			}
		}
		else if (selection instanceof PropathEnvironmentEntry)
		{
			editEntry.setEnabled(true);
			moveUp.setEnabled(false);
			moveDown.setEnabled(false);
			remove.setEnabled(false);
		}
		else if (selection instanceof PropathPlatformEntry)
		{
			editEntry.setEnabled(true);
			moveUp.setEnabled(false);
			moveDown.setEnabled(false);
			remove.setEnabled(false);
		}
		else if (selection instanceof PropathBuildEntry)
		{
			editEntry.setEnabled(true);
			moveUp.setEnabled(false);
			moveDown.setEnabled(false);
			remove.setEnabled(true);
		}
		else if (selection instanceof PropathIncludeToolingEntry)
		{
		    editEntry.setEnabled(true);
            moveUp.setEnabled(false);
            moveDown.setEnabled(false);
            remove.setEnabled(false);
		}
		else
		{
			moveUp.setEnabled(false);
			moveDown.setEnabled(false);
			remove.setEnabled(false);
			editEntry.setEnabled(false);
		}
	}

	/**
	 * Passes straight to the tree viewer so callers can refresh labels without holding the viewer.
	 */
	public void update(Object element, String[] properties)
	{
		treeViewer.update(element, properties);
	}

	public void refresh(Object element, boolean updateLabels)
	{
		treeViewer.refresh(element, updateLabels);
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * Gate for every edit action; the container receives the tree's shell so it can parent any
	 * dialog it opens.
	 */
	protected IStatus validateEdit()
	{
		return propathContainer.validateEdit(getControl().getShell());
	}

	public ProjectPropathTreeViewer getTreeViewer()
	{
		return this.treeViewer;
	}
}
