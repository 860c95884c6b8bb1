/*
 * Lets the user pick folders and compilable files under a source entry's folder to exclude from
 * the build, keeping two caller-owned lists in step with the tree's check marks. Exclusion entries
 * are full workspace paths, and folder entries end in "/" so that one prefix test covers
 * everything beneath them. When the contents are built, existing entries become check marks by
 * walking down from the top-level elements. Afterwards each check or uncheck is routed by element
 * type to a handler that edits the string list and the resource list in place. Toggling anything
 * that lies inside an excluded folder drops and unchecks that folder's entry instead of adding a
 * new one.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.navigator.ResourceComparator;

public class ExclusionFilesDialog extends TrayDialog {
	
	/** 
	 * File Selection tree viewer
	 */
	private ContainerCheckedTreeViewer fileTreeViewer;
	/**
	 * The project whose folders and files the tree shows; excluded folder entries are resolved
	 * against it to find the folder to uncheck.
	 */
	private OEProject oeProject;
	/**
	 * Project-relative path of the source entry, with the project name removed; it is empty when
	 * the entry is the project itself.
	 */
	private IPath parentPath;
	/**
	 * Resources checked while this dialog is open; handlers add and remove them alongside the
	 * matching strings in exclusionList.
	 */
	private List<IResource> addedEntries;

	/** 
	 * List of files to be excluded
	 */
	private List<String> exclusionList;
	
	/**
	 * Both lists are held by reference and changed in place by the check handlers, so every edit
	 * made here shows in the caller's lists.
	 */
	protected ExclusionFilesDialog(Shell parentShell, OEProject oeProject, PropathEntry parentPropathEntry, 
			List<IResource> addedEntries, List<String> exclusionList) {
		
		super(parentShell);
		this.oeProject = oeProject;
		// Drops the leading project segment, so "p/src" becomes "src" and "p" becomes an empty
		// path, which later makes the tree show the whole project.
		this.parentPath = (new Path(parentPropathEntry.getPath())).removeFirstSegments(1);		
		this.addedEntries = addedEntries;
		this.exclusionList = exclusionList;
	}
	
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);		
		composite.setLayout(new GridLayout(1, false));
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 400;
		composite.setLayoutData(gd);
		
		// context help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.daltelin.pdt.project.OEExclusionFilesDialog");

		Label label = new Label(composite, SWT.NONE);
		label.setText("Choose folders or files to Exclude from Build");
		// tree viewer to display the file selection hierarchy
		fileTreeViewer = new ContainerCheckedTreeViewer(composite);
		
		fileTreeViewer.addFilter(getViewerFilter());
		GridData data = new GridData(GridData.FILL_BOTH);
		fileTreeViewer.getTree().setLayoutData(data);
		data.widthHint = 300;
		data.heightHint = 300;
		
		fileTreeViewer.setContentProvider(new WorkbenchContentProvider());
		fileTreeViewer.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());
		fileTreeViewer.setComparator(new ResourceComparator(ResourceComparator.NAME));		
				
		// An empty parent path means the entry is the project root, so the project itself is the
		// input; otherwise the tree is rooted at the entry's folder.
		if (parentPath.isEmpty()) {
			fileTreeViewer.setInput(oeProject.getProject());
		}
		else {
			fileTreeViewer.setInput(oeProject.getProject().getFolder(parentPath));		
		}
				
		WorkbenchContentProvider contentProvider = (WorkbenchContentProvider)fileTreeViewer.getContentProvider();
		
		// These come straight from the content provider, not through the viewer filter, so
		// resources the tree hides are also visited when check marks are restored.
		Object[] files = contentProvider.getElements(fileTreeViewer.getInput());		
		populateExcludedEntries(files);				
		
		// The listener is attached only after the initial check marks are set.
		fileTreeViewer.addCheckStateListener(new ICheckStateListener() {		
			public void checkStateChanged(CheckStateChangedEvent event) {
				updateCheckedElemenets(event.getElement(), event.getChecked());
			}
		});	
				
		// Builds the dialog area and the button bar inside the same composite, below the tree.
		return super.createContents(composite);
	}
	
	/**
	 * Filter to show the folders and compilable resources.
	 */
	private ViewerFilter getViewerFilter() {
		ViewerFilter filter = new ViewerFilter() {						
				
			// The prefix test adds "/" so that, with a parent path of "src", a sibling such as
			// "src2/x" is rejected while "src/x" passes. With an empty parent path every folder
			// passes, and files must still be compilable.
			public boolean select(Viewer viewer, Object parentElement, Object element) {
			
				String currentFolder;
				String currentFile;
				
				if (element instanceof IFolder) {
					currentFolder = ((IFolder)element).getFullPath().removeFirstSegments(1).toString();
					if (parentPath.isEmpty()) {
						return true;
					}
					else if (currentFolder.startsWith(parentPath.toString() + "/")) {
						return true;
					}							
				}
				else if (element instanceof IFile){
					currentFile = ((IFile)element).getFullPath().removeFirstSegments(1).toString();
					if (parentPath.isEmpty()) {
						if (OEProjectUtil.isCompilable((IFile)element)){
							return true;
						}
					}
					else if (currentFile.startsWith(parentPath.toString() + "/")){
						if (OEProjectUtil.isCompilable((IFile)element)){
							return true;
						}
					}
				}
				return false;
			}
		};
		
		return filter;
	}
	
	private void populateExcludedEntries(Object[] files) {
		
		// A list holding one blank string counts as having no exclusions, so the top-level items
		// are simply left unchecked.
		if(exclusionList.isEmpty() || 
				(exclusionList.get(0).trim().length() == 0 && exclusionList.size() == 1)) {	
			for(int i = 0; i< files.length; i++){			
				if(fileTreeViewer.getChecked(files[i])) {
					fileTreeViewer.setChecked(files[i], false);
				}
			}
		}
		else {
			setCheckStatus(files, exclusionList);				
		}
	}
	
	/**
	 * Files are matched directly. A folder's members are visited only when the folder itself is
	 * not excluded; the recursion goes back through populateExcludedEntries.
	 */
	private void setCheckStatus(Object[] resources, List<String> excludedList) {
		IFile file;
 
		for(int i = 0; i<resources.length; i++){
			
			if(resources[i] instanceof IFile) {
				file = ((IFile)resources[i]);
				setFileCheckedStatus(excludedList, file);				
			}
			else if(resources[i] instanceof IFolder) {
				IFolder folder = ((IFolder)resources[i]);
				
				if(!setFolderCheckStatus(excludedList, folder)) {
					try {
						IResource[] folderResources = folder.members();
						populateExcludedEntries(folderResources);
					} catch (CoreException e) {
						OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
					}	
				}
			}
		}		
	}
	
	/**
	 * @param excludedList
	 * @param folder
	 */
	private boolean setFolderCheckStatus(List<String> excludedList, IFolder folder) {
		
		for(int k = 0; k < excludedList.size(); k++) {			
			
			// Either the entry names this folder exactly, or the entry is an ancestor folder. For
			// example, the entry "/p/src/" matches the folder "/p/src/sub" because "/p/src/sub/"
			// starts with it. Returning true skips the visit to its members.
			if((folder.getFullPath().toString() + "/").equals(excludedList.get(k))) {
				fileTreeViewer.setChecked(folder, true);
				return true;
			}
			else if((folder.getFullPath().toString() + "/").startsWith(excludedList.get(k)) && excludedList
					.get(k).endsWith("/")) {
				fileTreeViewer.setChecked(folder, true);
				return true;
			}
		}	
		return false;
	}

	/** 
	 * @param excludedArray
	 * @param file
	 */
	private void setFileCheckedStatus(List<String> excludedArray, IFile file) {

		for(int j = 0; j < excludedArray.size(); j++) {

			// The loop stops only after a file is newly checked; a file that is already checked
			// just lets the loop run on with no effect.
			if(file.getFullPath().toString().equals(excludedArray.get(j))) {
				if(!fileTreeViewer.getChecked(file)) {
					fileTreeViewer.setChecked(file, true);
					break;
				}
			}
			else {
				if(file.getFullPath().toString().startsWith(excludedArray.get(j)) && excludedArray.get(j).endsWith("/")) {

					if(!fileTreeViewer.getChecked(file)) {
						fileTreeViewer.setChecked(file, true);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * The tree is refreshed after every toggle, whichever branch ran.
	 */
	private void updateCheckedElemenets(Object element, boolean isAdd) {

		if(element instanceof IFile) {
			updateFileStatus((IFile)element, isAdd);
		}
		else if(element instanceof IFolder) {				
			updateFolderStatus((IFolder)element, isAdd); 
		}
		
		// refresh the tree
		fileTreeViewer.refresh();		
	}
	
	/**
	 * Update Source Excluded Tree based on the user selection
	 * 
	 * @param selectedFolder
	 */
	private void updateFolderStatus(IFolder selectedFolder, boolean isAdd){
		
		IPath path;
		boolean flag = false;
						
		// If this folder lies inside an excluded folder, uncheck that folder and drop it from the list
		for(String excludedResource : exclusionList) {
			if((selectedFolder.getFullPath().toString() + "/").startsWith(excludedResource) && excludedResource.endsWith("/")) {
				// The stored entry is a full workspace path, so the project segment is stripped to
				// resolve the folder relative to the project.
				path = (new Path(excludedResource)).removeFirstSegments(1);
				fileTreeViewer.setChecked(oeProject.getProject().getFolder(path), false);
				
				if(addedEntries != null) {
					if(addedEntries.contains(selectedFolder)) 
						addedEntries.remove(selectedFolder);
				}
				
				if (exclusionList.contains(excludedResource)) {
					exclusionList.remove(excludedResource);
				}
				fileTreeViewer.refresh();
				flag = true;
				break;
			}										
		}
	
		// This branch runs only when no excluded folder covers the selection, including the
		// folder's own entry.
		if(flag != true) {
			// the selected folder is a new addition to the list
			if(isAdd) {				
				// A lone empty string counts as an empty list and is replaced rather than kept
				// beside the new entry.
				if(exclusionList.isEmpty() || 
						(exclusionList.get(0).length() == 0 && exclusionList.size() == 1)) {
					
					exclusionList.clear();
					exclusionList.add(0, selectedFolder.getFullPath().toString() + "/");
				}
				else {
					exclusionList.add(selectedFolder.getFullPath().toString() + "/");
				}
				addedEntries.add(selectedFolder);
				
				// update the tree
				fileTreeViewer.refresh();				
			}
			else {							
				try {					
					/* the folder was unchecked: remove any of its child resources from the exclusion list */	
					removeFolderResources(selectedFolder.members());	
				} catch (CoreException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
				}
				fileTreeViewer.refresh();
			}
		}
	}
		
	private void removeFolderResources(IResource[] members) throws CoreException {

		// Query excludedPaths to find out the matching resource
		List<String> tempExclusionList = new ArrayList<String>(exclusionList);
	
		for(IResource resource : members) {
		
			for(String excludedResource : tempExclusionList) {
				if(resource instanceof IFile &&
						resource.getFullPath().toString().equals(excludedResource) ) {					
					if (exclusionList.contains(excludedResource)) {
						exclusionList.remove(excludedResource);
					}
					if(addedEntries != null) {
						if(addedEntries.contains(resource)) 
							addedEntries.remove(resource);						
					}
					break;		
				}
				else if(resource instanceof IFolder && 
						(resource.getFullPath().toString() + "/").equals(excludedResource) &&
						excludedResource.endsWith("/") ) {
					if (exclusionList.contains(excludedResource)) {
						exclusionList.remove(excludedResource);
					}
					if(addedEntries != null) {
						if(addedEntries.contains(resource)) 
							addedEntries.remove(resource);						
					}
					break;	
				}
				else if(resource instanceof IFolder && 
						excludedResource.startsWith(resource.getFullPath().toString() + "/")) {
					removeFolderResources(((IFolder)resource).members());
				}
			}
		}			
	}
	/**
	 * Update Source Excluded Tree based on the user selection
	 * 
	 * @param selectedFile
	 */
	private void updateFileStatus(IFile selectedFile, boolean isAdd) {
		
		IPath path;
		boolean flag = false;
				
		// If this file is inside a folder in the folder list, then change state only for that file alone
		for(String excludedResource : exclusionList) {
					
			// For example, with the entry "/p/src/", the file "/p/src/m.p" matches, so the whole
			// folder exclusion is lifted rather than the file being added.
			if(selectedFile.getFullPath().toString().startsWith(excludedResource) && excludedResource.endsWith("/")) {
				
				path = (new Path(excludedResource)).removeFirstSegments(1);
				fileTreeViewer.setChecked(oeProject.getProject().getFolder(path), false);
				
				if(addedEntries != null) {
					if(addedEntries.contains(selectedFile)) {
						addedEntries.remove(selectedFile);
					}
					else if(addedEntries.contains(oeProject.getProject().getFolder(path))) {
						addedEntries.remove(oeProject.getProject().getFolder(path));
					}
				}
				
				// remove checks for folder or files inside this folder	
				uncheckFolderContents(oeProject.getProject().getFolder(path));
				
				if (exclusionList.contains(excludedResource)) {
					exclusionList.remove(excludedResource);
				}	
				if (exclusionList.contains(selectedFile.getFullPath().toString())) {
					exclusionList.remove(selectedFile.getFullPath().toString());
				}
				fileTreeViewer.refresh();

				flag = true;
				break;
			}
		}
	
		if(flag != true) {
			// the selected file is a new addition to the list
			if(isAdd) {				
				// Same empty-list rule as populateExcludedEntries: a single blank string is
				// replaced by the new entry.
				if(exclusionList.isEmpty() || 
						(exclusionList.get(0).trim().length() == 0 && exclusionList.size() == 1)) {
					
					exclusionList.clear();
					exclusionList.add(0, selectedFile.getFullPath().toString());
				}
				else {
					exclusionList.add(selectedFile.getFullPath().toString());
				}
				addedEntries.add(selectedFile);
			}
			else {				
				if (exclusionList.contains(selectedFile.getFullPath().toString())) {
					exclusionList.remove(selectedFile.getFullPath().toString());
				}
				if(addedEntries != null) {
					if(addedEntries.contains(selectedFile)) 
						addedEntries.remove(selectedFile);
				}
			}
			// update the tree
			fileTreeViewer.refresh();	
		}
	}
	
	/** 
	 * @param folder
	 */
	private void uncheckFolderContents(IFolder folder) {

		IResource[] resources = null;
		try {
			resources = folder.members();
		} catch (CoreException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
		}
		// If the members cannot be read, the failure is logged and nothing changes.
		if (resources == null) {
			return;
		}
		
		for(IResource resource : resources){
			fileTreeViewer.setChecked(resource, false);
			// Folder entries are stored with a trailing "/", so the removal key is built the same
			// way.
			exclusionList.remove(resource instanceof IFolder ? resource.getFullPath().toString() + "/" : resource.getFullPath().toString());
			if(addedEntries != null) {
				if(addedEntries.contains(resource)) 
					addedEntries.remove(resource);
			}				
		}
	}
	
	protected void okPressed() {		
		super.okPressed();
	}	
	
	 protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // Sets the window title of the dialog.
        newShell.setText("Add Resource Exclusions");
	}
}
