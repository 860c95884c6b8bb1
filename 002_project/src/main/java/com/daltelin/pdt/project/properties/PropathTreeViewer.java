/*
 * Shows the PROPATH entries held in a mutable List given as the viewer input, and lets the user
 * reorder, add, edit and remove them. It changes that list in place. The public add, edit, remove
 * and move methods, plus double clicks and clicks on an include-tooling icon, open dialogs and
 * change entries. They then refresh the affected rows with update and, when a PropathContainer is
 * set, report the change through notifyEntryChanged. Many methods cast getInput() to List and cast
 * the first selected element directly, so the input must be that list. Removed build entries are
 * not dropped: they are collected in buildEntry with their old path and parent entry so the change
 * can be read back later.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.project.IPropathContributor;
import com.daltelin.pdt.project.IPropathVariableManager;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathEnvironmentEntry;
import com.daltelin.pdt.project.PropathExcludedEntry;
import com.daltelin.pdt.project.PropathIncludeToolingEntry;
import com.daltelin.pdt.project.PropathPlatformEntry;
import com.daltelin.pdt.project.preferences.OEProjectPreferences;
import com.daltelin.pdt.project.sharedavm.SharedAVM;
import com.daltelin.pdt.project.ui.IResourceFilter;
import com.daltelin.pdt.project.ui.ResourceSelectionDialog;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * The PropathTreeViewer is the viewer associated with the PROPATH Tree Widget.
 */

public class PropathTreeViewer extends TreeViewer {

  /**
   * May be null, because the one-argument constructor passes null. Every notifyEntryChanged call
   * checks for null, but validateEdit and removePropathExcludedEntry call it directly, so those
   * paths need a container.
   */
  private PropathContainer propathContainer;
  
  /**
   * Set through setVariableManager. When present, addExternalPL and addExternalDir replace the
   * chosen absolute path with its virtual path. When null, paths are stored as chosen.
   */
  private IPropathVariableManager variableManager;
  /**
   * Null selects shared-AVM behaviour: editPropathEntry uses the SharedAVM handler, addExternalDir
   * starts in a preference directory, and handleDoubleClick will not edit excluded entries. The
   * source-entry methods call getRuntime() on it without a check.
   */
  protected OEProject oeproject;
  /**
   * Filled by removePropathBuildEntry with build entries whose path was blanked; each keeps its
   * old path, its parent PropathEntry and a changed flag. Nothing in this class clears the list.
   */
  protected List<PropathBuildEntry> buildEntry = new ArrayList<PropathBuildEntry>();

  /**
   * Builds a viewer with no container and no project, so container notifications are skipped and
   * shared-AVM paths are taken.
   */
  public PropathTreeViewer(Composite parent) {
    this(parent, null, null);
  }
  
  public PropathTreeViewer(Composite parent, PropathContainer propathContainer, OEProject oproject) {
    // Single selection lets the methods below work only on getFirstElement and on the first tree
    // path.
    super(parent, SWT.SINGLE | SWT.BORDER);    
    this.propathContainer = propathContainer;
    this.oeproject = oproject;
    // The tree fills its cell both ways, with a preferred size of 150 wide by 200 high.
    GridData gd = new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.FILL_BOTH);
    gd.heightHint = 200;
    gd.widthHint = 150;
    getTree().setLayoutData(gd);
    
    // Double clicks go through handleDoubleClick, which checks editability and workspace
    // validation before editing.
    addDoubleClickListener(new IDoubleClickListener() {
      public void doubleClick(DoubleClickEvent event) {
        handleDoubleClick();
      }
    });
    // Include-tooling rows are toggled by raw mouse events rather than by handleDoubleClick: a
    // press on the row's icon toggles it, and a double click away from the icon also toggles it.
    getControl().addMouseListener(new MouseListener() {

      public void mouseUp(MouseEvent e) {
      }

      // Looks at each selected item holding an include-tooling entry. The press counts only when
      // it lies strictly inside the first-column image, for example x 21 to 35 for an image at
      // x=20 that is 16 wide. If it does, the entry is toggled and the loop stops.
      public void mouseDown(MouseEvent e) {
        TreeItem[] items = getTree().getSelection();        
        for (TreeItem selectedItems : items ) {         
          TreeItem item = selectedItems;
          Object obj = item.getData();
          if (obj instanceof PropathIncludeToolingEntry) {
            // The image null check must come first, because the bounds test reads the image's
            // size.
            if (item.getImage() != null && e.x > item.getImageBounds(0).x 
                && e.x < item.getImageBounds(0).x
                + item.getImage().getBounds().width
                && e.y > item.getImageBounds(0).y
                && e.y < item.getImageBounds(0).y
                + item.getImage().getBounds().height) {
              editEntry();
              break;
            }
          }
        }
      }

      // Uses the reverse test of mouseDown: a double click outside the icon area, such as on the
      // label, toggles the entry. This test reads the image without a null check and does not stop
      // after the first match.
      public void mouseDoubleClick(MouseEvent e) {
        TreeItem[] items = getTree().getSelection();        
        for (TreeItem selectedItems : items ) {
          TreeItem item = selectedItems;
          Object obj = item.getData();
          if (obj instanceof PropathIncludeToolingEntry) {
            if (!(e.x > item.getImageBounds(0).x 
                && e.x < item.getImageBounds(0).x
                + item.getImage().getBounds().width
                && e.y > item.getImageBounds(0).y
                && e.y < item.getImageBounds(0).y
                + item.getImage().getBounds().height)) {
              editEntry();              
            }
          }
        }
      }
    });
  }
  
  
  /**
   * Edits the selected entry if it is editable and the edit is validated in the workspace.
   */
  protected void handleDoubleClick() {
    // Only the first selected element is considered, and an empty selection does nothing.
    ISelection selection = getSelection();
    if (selection instanceof IStructuredSelection) {
      if (!selection.isEmpty()) {
        IStructuredSelection ssel = (IStructuredSelection)selection;
        Object firstElement = ssel.getFirstElement();
        // With no project, excluded entries count as shared and are never edited from here.
        boolean isShared = (oeproject == null && firstElement instanceof PropathExcludedEntry);
        // validateEdit runs last, so the container is only asked to validate when the element is
        // editable and not shared.
        if (isEditable(firstElement) && !isShared && 
            (validateEdit().isOK())) {
          editEntry();
        }
      }
    }
  }

  /**
   * Validates that the contained entries are modifiable in the workspace.
   */
  protected IStatus validateEdit() {
    // Passes the tree's shell so the container can prompt the user, and returns its status
    // unchanged.
    return propathContainer.validateEdit(getControl().getShell());
  }
  
  /**
   * Return whether or not the entry is editable.
   * @param entry the resource to check
   * @return boolean true if editable, false otherwise
   */
  protected boolean isEditable(Object entry) { 
    // Environment entries are checked first and are always editable.
    if (entry instanceof PropathEnvironmentEntry)
      return true; 
    // A PropathEntry is editable only if it is neither a child of a container nor marked
    // unmodifiable.
    if (entry instanceof PropathEntry) {
      PropathEntry propathEntry = (PropathEntry)entry;
      if (propathEntry.isContainerChild()){
        return false;
      }
        
      if (!propathEntry.isModifiable()) {
        return false;
      }
    }
    else if (entry instanceof PropathIncludeToolingEntry) {
    	return false;
    }
    
    // Any other element, such as a platform, build or excluded entry, counts as editable here.
    return true;
  }
  
  public void setVariableManager(IPropathVariableManager variableManager) {
    this.variableManager = variableManager;
  }
  
  /**
   * Swaps the selected entry with the one before it in the input list. For [A,B,C] with C
   * selected, pos is 2; removing gives [A,B], and inserting at 1 gives [A,C,B]. Position 0, or an
   * element not in the list (-1), changes nothing.
   */
  public void moveUp() {
    PropathEntry selection = (PropathEntry)((IStructuredSelection)getSelection()).getFirstElement();
    List propathEntries = (List)getInput();
    int pos = propathEntries.indexOf(selection);
    if (pos > 0) {
      propathEntries.remove(pos);
      propathEntries.add(pos-1,selection);
      if (propathContainer != null) {
        propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
      }
      // Selects the moved entry again so repeated moves keep working on the same entry.
      setSelection(new StructuredSelection(new Object[] {selection}));
    }    
  }
  
  /**
   * Swaps the selected entry with the next one. For [A,B,C] with A selected, removing gives [B,C],
   * and inserting at 1 gives [B,A,C]. The last entry or a missing one is left alone.
   */
  public void moveDown() {
    PropathEntry selection = (PropathEntry)((IStructuredSelection)getSelection()).getFirstElement();
    List propathEntries = (List)getInput();
    int pos = propathEntries.indexOf(selection);
    if (pos > -1 && pos < propathEntries.size()-1) {
      propathEntries.remove(pos);
      propathEntries.add(pos+1,selection);
      if (propathContainer != null) {
        propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
      } 
      setSelection(new StructuredSelection(new Object[] {selection}));
    }        
  }
  
  /**
   * Moves the selected src entry above the previous src entry and skips other kinds in between.
   * For [S1,D,S2] with S2 selected, the source list is [S1,S2], so S2 is removed from index 2 and
   * inserted at index 0, giving [S2,S1,D].
   */
  public void moveSourceUp() {
    PropathEntry selection = (PropathEntry)((IStructuredSelection)getSelection()).getFirstElement();
    List propathEntries = (List)getInput();
    List<PropathEntry> sourcePropathEntries = new ArrayList();
    for (Object entry: propathEntries) {
    	if (((PropathEntry)entry).getKind().equals("src")) {
    		// With a shared runtime, only src entries whose path starts with the project's full
    		// path in OS form take part in the ordering.
    		if (oeproject.getRuntime().isShared()) {
    			if (((PropathEntry)entry).getPath().startsWith(oeproject.getProject().getFullPath().toOSString())) {
    				sourcePropathEntries.add((PropathEntry)entry);
    			}
    		} else {
    			sourcePropathEntries.add((PropathEntry)entry);
    		}
    	}
    }
    
    int sourcePos = sourcePropathEntries.indexOf(selection);
    
    if (sourcePos > 0) {
      PropathEntry propathEntry = sourcePropathEntries.get(sourcePos - 1);
      
      int propathPos = propathEntries.indexOf(selection);
      int prevPos = propathEntries.indexOf(propathEntry);
      
      // Removing before inserting is safe here because prevPos is below propathPos, so the removal
      // does not shift the target index.
      propathEntries.remove(propathPos);
      propathEntries.add(prevPos,selection);
      
      sourcePropathEntries.remove(sourcePos);
      sourcePropathEntries.add(sourcePos-1,selection);
      if (propathContainer != null) {
        propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
      }
      setSelection(new StructuredSelection(new Object[] {selection}));
    }    
  }
  
  /**
   * Moves the selected src entry below the next src entry. For [S1,D,S2] with S1 selected, S1 is
   * removed from index 0, leaving [D,S2], and inserted at 2, the old index of S2, giving
   * [D,S2,S1].
   */
  public void moveSourceDown() {
    PropathEntry selection = (PropathEntry)((IStructuredSelection)getSelection()).getFirstElement();
    List propathEntries = (List)getInput();
    List<PropathEntry> sourcePropathEntries = new ArrayList();
    for (Object entry: propathEntries) {
    	if (((PropathEntry)entry).getKind().equals("src")) {
    		if (oeproject.getRuntime().isShared()) {
    			if (((PropathEntry)entry).getPath().startsWith(oeproject.getProject().getFullPath().toOSString())) {
    				sourcePropathEntries.add((PropathEntry)entry);
    			}
    		} else {
    			sourcePropathEntries.add((PropathEntry)entry);
    		}
    	}
    }
    
    int sourcePos = sourcePropathEntries.indexOf(selection);
    
    if (sourcePos > -1 && sourcePos < sourcePropathEntries.size()-1) {
      PropathEntry propathEntry = sourcePropathEntries.get(sourcePos + 1);
      
      int propathPos = propathEntries.indexOf(selection);
      int nextPos = propathEntries.indexOf(propathEntry);
      
      // Removing the selection shifts the next source entry down by one, so inserting at its old
      // index puts the selection just after it.
      propathEntries.remove(propathPos);
      propathEntries.add(nextPos,selection);
      
      sourcePropathEntries.remove(sourcePos);
      sourcePropathEntries.add(sourcePos+1,selection);
      if (propathContainer != null) {
        propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
      } 
      setSelection(new StructuredSelection(new Object[] {selection}));
    }            
  }  
  
  /**
   * Chooses the removal by the type of the first selected element and checks PropathEntry first.
   * Other types and an empty selection are ignored.
   */
  public void removeEntry() {
    Object selection = ((IStructuredSelection)getSelection()).getFirstElement();
    if(selection != null) {
    	if (selection instanceof PropathEntry) {
        	removePropathEntry(selection);
        }
        else if (selection instanceof PropathBuildEntry) {
        	removePropathBuildEntry(selection);
        }
        else if (selection instanceof PropathExcludedEntry) {
        	removePropathExcludedEntry(selection);
        }
    }
  }
  
  /**
   * The build entry stays in the tree. Its path is blanked, and it is recorded in buildEntry with
   * enough data to undo or apply the change later.
   */
  private void removePropathBuildEntry(Object selection) {
	  PropathBuildEntry build = (PropathBuildEntry) selection;
	  PropathEntry parentPropathEntry = null;
	  if (getSelection() instanceof ITreeSelection) {
          // The parent is the second-to-last segment of the first tree path, which is the entry
          // the build node is shown under. It stays null if that segment is not a PropathEntry.
          Object parentEntry = ((ITreeSelection)getSelection()).getPaths()[0].getParentPath().getLastSegment();
          if (parentEntry instanceof PropathEntry)
        	  parentPropathEntry = (PropathEntry) parentEntry;
	  }
	  // The old path must be saved before setPath("") below, or it would be lost.
	  build.setOldPath(build.getPath());
	  build.setParentEntry(parentPropathEntry);  
	  build.setBuildChanged(true);
      buildEntry.add(build);
      build.setPath("");
      update(build, null);
      if (propathContainer != null) {
        propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
      }
  }
  
  /**
   * Removes the entry from the input list if present, asking for confirmation first when it is
   * both a standard and a system library. Afterwards the previous neighbour is selected, otherwise
   * the new first entry, otherwise nothing.
   */
  private void removePropathEntry(Object selection) {
	  PropathEntry entry = (PropathEntry) selection;
      List treeEntries = (List)getInput();
      int position = treeEntries.indexOf(entry);
      if (position > -1) {
        boolean allowRemove = true;
        if (isStandardLibrary(entry) && isSystemLibrary(entry)) {
          allowRemove = showStandardLibraryWarning(entry);
        }
        if (allowRemove) {
          treeEntries.remove(entry);
          if (propathContainer != null) {
            propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
          }
          
          // After removing the entry at position, the list still holds at least position elements,
          // so index position-1 exists. For example, removing C from [A,B,C] selects B, and
          // removing A selects the new first entry, B.
          if (position > 0 && treeEntries.size() >= position - 1) {
            entry = (PropathEntry)treeEntries.get(position-1);
          }
          else if (treeEntries.size() > 0) {
            entry = (PropathEntry)treeEntries.get(0);
          }
          else {
            entry = null;
          }
          if (entry != null) {
            setSelection(new StructuredSelection(new Object[] {entry}));
          }
          else {
            setSelection(new StructuredSelection());
          }
        }
      }
  }
  
  /**
   * First finds whether the excluded entry belongs to the root src entry. For a root entry, all
   * exclusions of the relevant src entries are cleared. Otherwise each excluded pattern is removed
   * from every relevant src entry. Needs a non-null container and project.
   */
  private void removePropathExcludedEntry(Object selection) {
	  boolean isRootEntry = false;
	  PropathExcludedEntry excludedEntry = (PropathExcludedEntry) selection; 
	  List<PropathEntry> entries = propathContainer.getPropathEntries();
      
	  
      for (PropathEntry entry : entries) {
    	  if (entry.getKind().equals("src")) {
    		boolean isShared = oeproject.getRuntime().isShared();
    		// Matching uses equals on the excluded entry. If several src entries match, the last
    		// one decides isRootEntry.
    		if (entry.getExcludedEntry().equals(excludedEntry)) {
    		    // The root is the project's full path when the runtime is shared, and the literal
    		    // "@{ROOT}" otherwise.
    		    if (isShared)
    		    	isRootEntry = entry.getPath().equals(this.oeproject.getProject().getFullPath().toOSString());
    		    else
    		    	isRootEntry = entry.getPath().equals("@{ROOT}");
    		}
    	  }
      }
      
      // For a root entry, exclusions are reset on all src entries that are under the project path
      // (shared) or on all src entries (not shared).
      if (isRootEntry) {
    	 for (PropathEntry entry : entries) {
    		 if (entry.getKind().equals("src")) {
    		  	if (oeproject.getRuntime().isShared()) {
    		  		if (entry.getPath().startsWith(oeproject.getProject().getFullPath().toOSString())) {
    		  			entry.getExcludedEntry().setExcludedEntry("");
    		  			update(entry.getExcludedEntry(), null);
    		  		}
    		  	} else {
    		  		entry.getExcludedEntry().setExcludedEntry("");
    	  			update(entry.getExcludedEntry(), null);
    		  	}
    		 }
      	}
      } else {
    	  // The excluded string holds patterns joined by the ¦ character. For example, "a¦b" gives
    	  // the two patterns a and b, and each is removed on its own.
    	  String[] excludedArray = excludedEntry.getExcludedEntryString().split("\\¦");
    	  for (PropathEntry entry : entries) {
    		  if (entry.getKind().equals("src")) {
    			  if (oeproject.getRuntime().isShared()) {
					if (entry.getPath().startsWith(
							oeproject.getProject().getFullPath()
									.toOSString())) {
						for (String excluded : excludedArray) {
							entry.getExcludedEntry().removeEntries(excluded);
							// The parent entry row is refreshed after each removed pattern so its
							// label shows the remaining exclusions.
							update(entry, null);
						}
					}
    			  } else {
    				  for (String excluded : excludedArray) {
    					  entry.getExcludedEntry().removeEntries(excluded);
        				  update(entry, null);
        			  }
    			  }    			  
    		  }    		  
    	  }
      }
      // One notification is sent for the whole operation, after every entry has been updated.
      if (propathContainer != null) {
          propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
      }
  }
  
  /**
   * Treats the entry path as a container id. If no contributor is registered under that id, the
   * entry is not a system library.
   */
  public boolean isSystemLibrary(PropathEntry entry) {
    IPropathContributor container = OEProjectPlugin.getDefault().getPropathContainerStorage().getContainerbyId(entry.getPath());
    if (container != null) {
      return container.isSystem();
    }
    return false;
  }
  
  /**
   * Nothing is added if the dialog is cancelled or returns no entry. Otherwise addEntry handles
   * duplicates and placement.
   */
  public void addContainer() {
    PropathContainersDialog dialog = new PropathContainersDialog(getTree().getShell());
    int result = dialog.open();
    if (result == Window.OK) {
      PropathEntry entry = dialog.getContainerEntry();
      if (entry != null) {
        addEntry(entry);
      }
    }
  }
  
  public boolean isStandardLibrary(PropathEntry entry) {
    // Both conditions must hold: the kind is con and the path starts with the given plugin prefix.
    if ("con".equals(entry.getKind()) && entry.getPath().startsWith("com.daltelin.pdt.text")) {
      return true;
    }
    return false;
  }
  
  /**
   * Returns true only when the user confirms. The label is taken from the viewer's label provider,
   * which must be a LabelProvider.
   */
  public boolean showStandardLibraryWarning(PropathEntry entry) {
      String label = ((LabelProvider)getLabelProvider()).getText(entry);
      return MessageDialog.openConfirm(getTree().getShell(),              
              Messages.getString("OEPropathPage.confirmremovetitle"),                           
              Messages.getString("OEPropathPage.confirmremove1")+label+Messages.getString("OEPropathPage.confirmremove2"));            
  }
  
  /**
   * An entry equal to one already in the list is not added, and only a warning is shown; the
   * selection still moves to newEntry. Otherwise the new entry goes in just before the selected
   * element, so [A,B,C] with B selected becomes [A,new,B,C].
   */
  public void addEntry(PropathEntry newEntry) {
    if (newEntry != null) {
      if (entryExists(newEntry)) {
        showEntryExistsWarning(newEntry);
      }
      else {
        Object selection = ((IStructuredSelection)getSelection()).getFirstElement();
        // With no selection the entry goes after the last top-level item.
        int insertPosition = getTree().getItemCount();
        List propathEntries = (List)getInput();
        if (selection != null) {
          insertPosition = propathEntries.indexOf(selection);
        }

        // A selected element that is not in the input list, such as a child node, gives -1, so the
        // entry is appended at the end instead.
        if (insertPosition < 0) {
          insertPosition = propathEntries.size();
        }
        propathEntries.add(insertPosition, newEntry);
        if (propathContainer != null) {
          propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
        }
      }
      setSelection(new StructuredSelection(new Object[] {newEntry}));
    }
  }
  
  public void showEntryExistsWarning(PropathEntry entry) {
      String label = ((LabelProvider)getLabelProvider()).getText(entry);
      MessageDialog.openWarning(getTree().getShell(),
              Messages.getString("OEPropathPage.entryexiststitle"),             
              label + Messages.getString("OEPropathPage.entryexists"));      
  }
  
  /**
   * Uses List.contains, so equality follows PropathEntry.equals rather than object identity.
   */
  public boolean entryExists(PropathEntry entry) {
    List propathEntries = (List)getInput();
    if (propathEntries.contains(entry)) {
      return true;
    }
    return false;
  }
  
  /**
   * Opens the editor that matches the selected element's type. An empty selection or an unknown
   * type does nothing.
   */
  public void editEntry() {
    Object element = ((IStructuredSelection)getSelection()).getFirstElement();
    if (element != null) {
      if (element instanceof PropathEntry) {
        PropathEntry entry = (PropathEntry)element;
        editPropathEntry(entry);
      }
      else if (element instanceof PropathEnvironmentEntry) {
        PropathEnvironmentEntry environment = (PropathEnvironmentEntry)element;
        editEnvironmentEntry(environment);
      }
      else if (element instanceof PropathPlatformEntry) {
          PropathPlatformEntry platform = (PropathPlatformEntry)element;
          editPlatformEntry(platform);
      }
      else if (element instanceof PropathIncludeToolingEntry) {
          // Include-tooling entries have no dialog: the flag is flipped at once and the row
          // refreshed.
          PropathIncludeToolingEntry include = (PropathIncludeToolingEntry)element;
          include.setIncludeTooling(!include.isIncludeTooling());
          update(element, null);
          if (propathContainer != null) {
            // Unlike the other edits, the event source here is the toggled entry itself.
            propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(element));
          }
      }
    }
  }
  
  /**
   * dir, lib and ini entries use the generic entry dialog. Its variable manager comes from the
   * shared AVM when there is no project, and from the project's PROPATH handler otherwise. proj,
   * file and folder kinds have their own pickers, and any other kind, such as src or con, is not
   * edited.
   */
  public void editPropathEntry(PropathEntry entry) {
    if ("dir".equals(entry.getKind()) || "lib".equals(entry.getKind()) || "ini".equals(entry.getKind())) {
      PropathEntryDialog dialog = new PropathEntryDialog(getTree().getShell(), entry);
      if(this.oeproject == null) {
      	dialog.setVariableManager(SharedAVM.getInstance().getPropathHandler());
      } else {
      	dialog.setVariableManager(this.oeproject.getOEProjectPropathHandler());
      }
      int result = dialog.open();
      // The row is refreshed and the container notified only when the dialog is confirmed.
      if (result == Window.OK) {
        update(entry, null);
        if (propathContainer != null) {
          propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
        }
      }
    }
    else if ("proj".equals(entry.getKind())) 
      editProjectReference(entry);
    else if ("file".equals(entry.getKind())) {
      editWorkspaceLibrary(entry);
    }
    else if ("folder".equals(entry.getKind())) {
      editWorkspaceDirectory(entry);
    }
  }
  
  /**
   * Lists open projects with the given nature that are not already referenced by another proj
   * entry. The entry being edited is skipped in that check, so its own project stays selectable.
   * Projects whose nature check throws CoreException are left out without notice.
   */
  public void editProjectReference(final PropathEntry entry) {
    List<IProject> projects = new ArrayList<IProject>();
    IProject[] wProjects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
    List treeInput = (List)getInput();
    for (IProject project : wProjects) {
      try {
        if (project.isAccessible()) {
          if (project.hasNature("com.daltelin.pdt.text.progressNature")) {
            boolean alreadyExists = false;
            
            Iterator iterator = treeInput.iterator();
            while (iterator.hasNext()) {
              PropathEntry propathEntry = (PropathEntry)iterator.next();
              if (!propathEntry.equals(entry)) {
                if ("proj".equals(propathEntry.getKind())) {
                  if (project.getName().equals(propathEntry.getPath())) {
                    alreadyExists = true;
                  }
                }
              }
            }
            if (!alreadyExists)
              projects.add(project);
          }
        }
      }
      catch (CoreException ex) {
      }
    }
   
    // Ignores the viewer input and always returns the candidate list captured above.
    IStructuredContentProvider contentProvider = new IStructuredContentProvider() {
      public Object[] getElements(Object inputElement) {
        return projects.toArray();
      }

      public void dispose() {
      }

      public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      }
    };
    
    ListDialog dialog = new ListDialog(getTree().getShell());
    dialog.setContentProvider(contentProvider);
    dialog.setLabelProvider(new WorkbenchLabelProvider());
    dialog.setTitle("Openedge Project Selection");
    dialog.setMessage("Select an OpenEdge project");
    dialog.setInput(projects);
    // Tries to preselect the project the entry currently points to.
    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(entry.getPath());
    if (project != null)
      dialog.setInitialSelections(new Object[] { project });
    int dialogResult = dialog.open();
    if (dialogResult == Window.OK) {
      Object[] result = dialog.getResult();
      if (result != null) {
        // Only the first chosen project is used. Both the path and the display name become the
        // project's name.
        IProject selectedProject = (IProject)result[0];
        entry.setPath(selectedProject.getName());
        entry.setName(selectedProject.getName());
        update(entry, null);
        if (propathContainer != null) {
          propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
        }
      }
    }
  }
   
  /**
   * Opens the environment dialog prefilled with the current value and writes the new value back
   * only on OK.
   */
  public void editEnvironmentEntry(PropathEnvironmentEntry environment) {
    PropathEnvironmentDialog envd = new PropathEnvironmentDialog(getTree().getShell());
    envd.setEnvironment(environment.getEnvironment());
    int result = envd.open();
    if (result == Window.OK) {
      environment.setEnvironment(envd.getEnvironment());
      update(environment, null);
      if (propathContainer != null) {
        propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
      }
    }
  }
  
  /**
   * Same pattern as the environment edit, for the platform value.
   */
  public void editPlatformEntry(PropathPlatformEntry platformEntry) {
    PropathPlatformDialog platformDialog = new PropathPlatformDialog(getTree().getShell());
    platformDialog.setPlatform(platformEntry.getPlatform());
    int result = platformDialog.open();
    if (result == Window.OK) {
      platformEntry.setPlatform(platformDialog.getPlatform());
      update(platformEntry, null);
      if (propathContainer != null) {
        propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
      }
    }
  }
  
  protected IPropathVariableManager getVariableManager() {
    return variableManager;
  }
  
  public PropathContainer getPropathContainer() {
    return propathContainer;
  }
  
  /**
   * Offers every open project with the given nature that no proj entry references yet, and allows
   * several to be chosen. Each choice becomes a modifiable proj entry for all environments and
   * platforms. Because addEntry inserts before the selection and then selects the new entry,
   * several picks end up in reverse order: [A,B] with B selected becomes [A,P2,P1,B].
   */
  public void addProject() {
    List<IProject> projects = new ArrayList<IProject>();
    // Unlike editProjectReference, this provider reads the projects from the dialog input list.
    IStructuredContentProvider contentProvider = new IStructuredContentProvider() {
      public Object[] getElements(Object inputElement) {
        return ((List)inputElement).toArray();
      }

      public void dispose() {
      }

      public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      }
    };
    
    List treeInput = (List)getInput();
    IProject[] wprojects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
    for (IProject project : wprojects) {
      try {
        if (project.isAccessible()) {
          if (project.hasNature("com.daltelin.pdt.text.progressNature")) {
            boolean alreadyExists = false;
            
            Iterator iterator = treeInput.iterator();
            while (iterator.hasNext()) {
              Object entry = iterator.next();
              PropathEntry propathEntry = (PropathEntry)entry;
              if ("proj".equals(propathEntry.getKind())) {
                if (project.getName().equals(propathEntry.getPath())) {
                  alreadyExists = true;
                }
              }
            }
            if (!alreadyExists)
              projects.add(project);
          }
        }
      }
      catch (CoreException ex) {
      }
    }    
    ListSelectionDialog dialog = new ListSelectionDialog(getTree().getShell(), projects, contentProvider, new WorkbenchLabelProvider(), 
                                                         "Select project references to add to the PROPATH.");
    dialog.setTitle("OpenEdge Project Selection");  
    int openResult = dialog.open();
    if (openResult == Window.OK) {
      Object[] result = dialog.getResult();
      if (result != null) {
        for (Object selection : result) {
          IProject project = (IProject)selection;
          PropathEntry entry = new PropathEntry("proj");
          entry.setPath(project.getName());
          entry.setEnvironment(new PropathEnvironmentEntry("all"));
          entry.setPlatformEntry(new PropathPlatformEntry("All"));
          entry.setModifiable(true);
          entry.setName(project.getName());
          addEntry(entry);
        }
      }
    }
  }

  /**
   * Accepts only a .pl file that exists on disk. A cancelled dialog returns null and adds nothing.
   */
  public void addExternalPL() {
    FileDialog fd = new FileDialog(getTree().getShell());
    fd.setFilterExtensions(new String[] {"*.pl"});
    fd.setFilterNames(new String[] {"Procedure Library (.pl)"});
    fd.setText("Procedure Library Selection");
    String newPath = fd.open();
    if (newPath != null && new File(newPath).exists()) {
      PropathEntry newEntry = new PropathEntry("lib");
      // The virtual path is stored in place of the absolute path when a variable manager is set.
      if (getVariableManager() != null)
        newPath = getVariableManager().getVirtualPath(newPath);
      newEntry.setPath(newPath);
      newEntry.setEnvironment(new PropathEnvironmentEntry("all"));
      // The platform is set from the running OS. On anything other than Windows or Linux, no
      // platform entry is set.
      if (PlatformUtil.isWindowsPlatform()) {
        newEntry.setPlatformEntry(new PropathPlatformEntry("Windows"));
      }
      else if (PlatformUtil.isLinuxPlatform()) {
        newEntry.setPlatformEntry(new PropathPlatformEntry("Linux"));
      }
      newEntry.setModifiable(true);
      addEntry(newEntry);
    }
  }

  /**
   * The directory dialog starts in the project location, or with no project in the directory
   * stored under the sharedavm.pvm_workdir preference.
   */
  public void addExternalDir() {
    DirectoryDialog dd = new DirectoryDialog(getTree().getShell());
    dd.setMessage("Select a directory to add to the PROPATH.");
    dd.setText("PROPATH Directory Selection");
    if(this.oeproject != null) {
    	dd.setFilterPath(this.oeproject.getLocation().toOSString());
    } else {
    	String path = OEProjectPreferences.getPreference("sharedavm.pvm_workdir");
    	dd.setFilterPath(path);
    }
    // A null result means the dialog was cancelled, and nothing is added.
    String newPath = dd.open();
    if (newPath != null) {
      PropathEntry newEntry = new PropathEntry("dir");
      if (getVariableManager() != null)
        newPath = getVariableManager().getVirtualPath(newPath);
      newEntry.setPath(newPath);
      newEntry.setEnvironment(new PropathEnvironmentEntry("all"));
      if (PlatformUtil.isWindowsPlatform()) {
        newEntry.setPlatformEntry(new PropathPlatformEntry("Windows"));
      }
      else if (PlatformUtil.isLinuxPlatform()) {
        newEntry.setPlatformEntry(new PropathPlatformEntry("Linux"));
      }
      newEntry.setModifiable(true);
      addEntry(newEntry);
    }
  }

  /**
   * Picks a workspace folder or project. The filter hides files and inaccessible resources, and
   * the entry stores the workspace full path, for example /proj/src.
   */
  public void addWorkspaceDirectory() {
    ResourceSelectionDialog dialog = new ResourceSelectionDialog(getTree().getShell(), "PROPATH Directory Selection",
        IResource.FOLDER | IResource.PROJECT);
    dialog.setMessage("Select a directory to add to the PROPATH.");
    dialog.setResourceFilter(new IResourceFilter() {
      public boolean include(IResource resource) {
        if (resource.getType() == IResource.FILE)
          return false;
        return (resource.isAccessible());
      }
    });
    int result = dialog.open();
    if (Window.OK == result) {
      IResource resource = dialog.getResource();
      // Confirming without a chosen resource adds nothing.
      if (resource == null) {
        return;
      }
      PropathEntry entry = new PropathEntry("folder");
      entry.setPath(resource.getFullPath().toString());
      entry.setEnvironment(new PropathEnvironmentEntry("all"));
      entry.setPlatformEntry(new PropathPlatformEntry("All"));
      entry.setModifiable(true);
      addEntry(entry);
    }
  }
  
  /**
   * Preselects the folder the entry currently refers to, then replaces its path with the newly
   * chosen one.
   */
  public void editWorkspaceDirectory(PropathEntry entry) {
    ResourceSelectionDialog dialog = new ResourceSelectionDialog(getTree().getShell(), "PROPATH Directory Selection", IResource.FOLDER | IResource.PROJECT);
    dialog.setMessage("Select a directory to add to the PROPATH.");
    dialog.setResourceFilter(new IResourceFilter() {
      public boolean include(IResource resource) {
        if (resource.getType() == IResource.FILE)
          return false;
        return (resource.isAccessible());
      } 
    });
    
    // A path string that cannot be resolved raises IllegalArgumentException; it is logged, and the
    // dialog opens without a preselection.
    try {
      IResource resource = OEProjectUtil.getResourceFromReference(new Path(entry.getPath()));
      if (resource.exists())
        dialog.setSelectedResource(resource);
    }
    catch(IllegalArgumentException e) {
      OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
    }
    
    int result = dialog.open();
    if (Window.OK == result) {
      IResource resource = dialog.getResource();
      // If OK is pressed with nothing chosen, the old path is kept, but the row is still refreshed
      // and the container notified.
      if (resource != null) {
        entry.setPath(resource.getFullPath().toString());
      }

      update(entry, null);
      if (propathContainer != null) {
        propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
      }
    }
  }
  
  /**
   * The filter keeps accessible .pl files and accessible non-file resources, so folders stay
   * visible for browsing while other files are hidden.
   */
  public void addWorkspaceLibrary() {
    ResourceSelectionDialog dialog = new ResourceSelectionDialog(getTree().getShell(), "Procedure Library Selection", IResource.FILE);
    dialog.setResourceFilter(new IResourceFilter() {
      public boolean include(IResource resource) {
        if ((resource.getType() == IResource.FILE) && (!"pl".equals(resource.getFileExtension())))
          return false;
        return (resource.isAccessible());
      } 
    });
    dialog.setMessage("Select a procedure library to add to the PROPATH.");
    int result = dialog.open();
    if (Window.OK == result) {
      IResource resource = dialog.getResource();
      if (resource == null) {
        return;
      }
      // Workspace libraries use kind file with the workspace full path, unlike addExternalPL,
      // which stores a filesystem or virtual path as kind lib.
      PropathEntry entry = new PropathEntry("file");
      entry.setPath(resource.getFullPath().toString());
      entry.setEnvironment(new PropathEnvironmentEntry("all"));
      entry.setPlatformEntry(new PropathPlatformEntry("All"));
      entry.setModifiable(true);
      addEntry(entry);
    }
    
  }
  
  public void editWorkspaceLibrary(PropathEntry entry) {
    ResourceSelectionDialog dialog = new ResourceSelectionDialog(getTree().getShell(), "Procedure Library Selection", IResource.FILE);
    dialog.setResourceFilter(new IResourceFilter() {
      public boolean include(IResource resource) {
        if ((resource.getType() == IResource.FILE) && (!"pl".equals(resource.getFileExtension())))
          return false;
        return (resource.isAccessible());
      } 
    });
    dialog.setMessage("Select a procedure library to add to the PROPATH.");
    // Workspace getFile needs at least two path segments; a shorter or invalid path throws
    // IllegalArgumentException, which is logged, and the dialog opens without a preselection.
    try {
      IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(entry.getPath()));
      if (file.exists())
        dialog.setSelectedResource(file);
    }
    catch(IllegalArgumentException e) {
      OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
    }
    
    int result = dialog.open();
    if (Window.OK == result) {
      IResource resource = dialog.getResource();
      // Keeps the old path when no resource is returned, but still refreshes the row and notifies
      // the container.
      if (resource != null) {
        entry.setPath(resource.getFullPath().toString());
      }
      update(entry, null);
      if (propathContainer != null) {
        propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
      }
    } 
  }

}
