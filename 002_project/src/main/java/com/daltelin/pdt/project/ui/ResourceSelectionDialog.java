/*
 * Lets the user pick one workspace resource from a tree and hands it back through getResource
 * after the dialog closes. The tree's content comes from a FilteredResourceProvider built from the
 * current filter and starting container. An include-all filter and the workspace root are used
 * when none is set. The setters' values are read when the dialog area is built, so they must be
 * set before open; only setResourceFilter also updates a tree that already exists. A selection
 * listener keeps selectedResource and the OK button in step.
 */
package com.daltelin.pdt.project.ui;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.navigator.ResourceComparator;

/**
 * Dialog for selecting resources in the workspace
 */
public class ResourceSelectionDialog extends TrayDialog {

	IResourceFilter filter;
	TreeViewer treeviewer;
	protected IResource selectedResource;
	protected IResource startingResource;
	IContainer startingContainer;
	/**
	 * Bitmask of IResource type constants. A selection is accepted only when its type's bit is set
	 * here, and the default accepts files only.
	 */
	protected int validTypes = IResource.FILE;
	
	String title;
	String message;

	public ResourceSelectionDialog(Shell parentShell, String title) {
		super(parentShell);
		this.title = title;
	}

	/**
	 * ResourceSelectionDialog constructor
	 * @param parentShell - parent shell
	 * @param title - dialog title
	 * @param validType - result resource type.  Can be file, folder, project or root
	 */
	public ResourceSelectionDialog(Shell parentShell, String title, int validType) {
		super(parentShell);
		validTypes = validType;
		this.title = title;
	}
	
	public ResourceSelectionDialog(Shell parentShell, String title, int validType, IContainer startingContainer) {
		super(parentShell);
		this.title = title;
		validTypes = validType;
		this.startingContainer = startingContainer;
	}
	
	/**
	 * If the dialog area already exists, this installs a content provider built from the new
	 * filter, which makes the viewer rebuild its tree. Before that point the filter is only stored
	 * for createDialogArea.
	 */
	public void setResourceFilter(IResourceFilter filter) {
		this.filter = filter;
		// only set this if this has already been created
		if(treeviewer != null)
			treeviewer.setContentProvider(getContentProvider());
	}

	/**
	 * Lazily stores an include-all filter in the field, so later calls return that same instance
	 * until setResourceFilter replaces it.
	 */
	private IResourceFilter getFilter() {
		if(filter == null) {
			filter = new IResourceFilter () {
				public boolean include(IResource res) {
					return true;
				}
			};
		}
		return filter;
	}
	
	/**
	 * Unlike setResourceFilter, this does not touch a tree that is already shown; the new
	 * container is used the next time a content provider is built.
	 */
	public void setStartingContainer(IContainer startingContainer) {
		this.startingContainer = startingContainer;
	}
	
	public void setValidResourceType(int validType) {
		validTypes = validType;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	private IContainer getStartingContainer() {
		// default is the workspace
		if(startingContainer == null)
			startingContainer = ResourcesPlugin.getWorkspace().getRoot();
		return startingContainer;
	}
	
	/*
	 * @see Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite)super.createDialogArea(parent);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(area, "com.daltelin.pdt.text.ResourceSelectionDialog");
		
		Composite comp = new Composite(area, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		if(message != null) {
			Label msg = new Label(comp, SWT.NONE);
			msg.setText(message);
		}
		
		treeviewer = new TreeViewer(comp, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 300;
		gd.widthHint = 300;
		treeviewer.getTree().setLayoutData(gd);
		treeviewer.setLabelProvider(getLabelProvider());
		treeviewer.setContentProvider(getContentProvider());
		treeviewer.setAutoExpandLevel(3);
		ResourceComparator comparator = new ResourceComparator(ResourceComparator.NAME);
		if(comparator != null)
			treeviewer.setComparator(comparator);
		
		// the content provider starts at the starting container, not at the input
		treeviewer.setInput(new Object[0]);

		// show the currently selected resource
		if(selectedResource != null)
			treeviewer.setSelection(new StructuredSelection(new IResource[] {selectedResource}));

		// The listener is added only after the preset selection is applied. Otherwise that
		// selection would fire it before createButtonBar has made the OK button, and getButton
		// would return null.
		treeviewer.addSelectionChangedListener(getSelectionListener());
		
		getShell().setText(title);
		
		return area;
	}

	ITreeContentProvider getContentProvider() {
		return new FilteredResourceProvider(getFilter(), getStartingContainer());
	}
	
	IBaseLabelProvider getLabelProvider() {
		return WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider();
	}
	
	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar( parent );
		Button okButton = getButton( IDialogConstants.OK_ID );
		if ( okButton != null ) {
			// OK stays disabled until a selection of a valid type is made, unless a resource was
			// preset, so getResource returns a checked choice or a preset one.
			okButton.setEnabled( selectedResource != null );
		}
		return control;
	}
	
	protected ISelectionChangedListener getSelectionListener() {
		return new ISelectionChangedListener () {
			public void selectionChanged(SelectionChangedEvent event) {
				// An empty selection gives null here and takes the last branch, where OK is
				// disabled but selectedResource keeps its earlier value.
				Object selection = ((IStructuredSelection)event.getSelection()).getFirstElement();
				Button okButton = getButton(IDialogConstants.OK_ID);
				if(selection instanceof IResource) {
					boolean validSelection;
					IResource resource = (IResource)selection;
					int rtype = resource.getType();

					// IResource type constants are single bits (FILE 1, FOLDER 2, PROJECT 4, ROOT
					// 8), so the masked value is either the resource's own type or 0. For example,
					// validTypes 3 (FILE|FOLDER) accepts a folder (3 & 2 = 2) and rejects a
					// project (3 & 4 = 0).
					if((validTypes & rtype) == IResource.FILE)
						validSelection = true;
					else if((validTypes & rtype) == IResource.FOLDER)
						validSelection = true;
					else if((validTypes & rtype) == IResource.ROOT)
						validSelection = true;
					else if((validTypes & rtype) == IResource.PROJECT)
						validSelection = true;
					else
						validSelection = false;
						
					if(validSelection) {
						selectedResource = (IResource)selection;
						okButton.setEnabled(true);
					}
					else {
						// An invalid choice clears the result, so getResource returns null until a
						// valid resource is chosen again.
						selectedResource = null;
						okButton.setEnabled(false);
					}
				}
				else 
					okButton.setEnabled(false);
			}
		};
	}
		
	/**
	 * Presets the selection shown when the tree is built and enables OK at open. Null is ignored,
	 * which leaves the earlier choice in place.
	 */
	public void setSelectedResource(IResource resource) {
		if(resource != null) {
			startingResource = resource;
			selectedResource = resource;
		}
	}

	public void setStartingResource(IResource resource) {
		if(resource != null)
			startingResource = resource;
	}
		
	/**
	 * Returns the last accepted selection or the preset resource, or null if there is neither.
	 */
	public IResource getResource() {
		return selectedResource;
	}
	
	protected boolean isResizable() {
		return true;
	}
	
}
