/*
 * Adds project-aware actions to PropathTreeViewer that open selection dialogs and turn the chosen
 * workspace resource into a new or changed PropathEntry. Paths inside the project are stored
 * relative to it with an "@{ROOT}" prefix, except when the project's runtime is shared; then full
 * workspace paths are used instead. Resources from another project become "folder" or "file"
 * entries rather than "dir" or "lib". Adding a source folder also works out its exclusion
 * patterns, either from the root source entry or by merging those of existing source entries at or
 * under the folder. Edits redraw the changed node and then notify the PropathContainer's listeners
 * when a container is present.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathEnvironmentEntry;
import com.daltelin.pdt.project.PropathExcludedEntry;
import com.daltelin.pdt.project.PropathPlatformEntry;
import com.daltelin.pdt.project.ui.IResourceFilter;
import com.daltelin.pdt.project.ui.ResourceSelectionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;

public class ProjectPropathTreeViewer extends PropathTreeViewer
{
	/**
	 * Assigned only inside getRootEntry, from getPropathContainer; the constructors hand the
	 * container to the superclass instead.
	 */
	private PropathContainer propathContainer;

	public ProjectPropathTreeViewer(Composite parent, PropathContainer propathContainer, OEProject oeproject)
	{
		super(parent, propathContainer, oeproject);
	}
	
	/**
	 * Passes a null container, so later calls to getPropathContainer presumably return whatever
	 * the superclass holds for that case.
	 */
	public ProjectPropathTreeViewer(Composite parent, OEProject oeproject)
	{
		this(parent, null, oeproject);
	}
	
	/**
	 * Passes a null project, so every branch below that tests oeproject takes its project-less
	 * path.
	 */
	public ProjectPropathTreeViewer(Composite parent, PropathContainer propathContainer)
	{
		super(parent, propathContainer, null);
	}
	
	protected void editBuildEntry(PropathBuildEntry entry_p, PropathEntry parentEntry_p)
	{
		BuildDestinationDialog bd = null;
		if (oeproject != null) {
			bd = new BuildDestinationDialog(getTree().getShell(), entry_p, oeproject);
		} else {
			bd = new BuildDestinationDialog(getTree().getShell(), entry_p);
		}
		
		int result = bd.open();
		// Keep the old path
		entry_p.setOldPath(entry_p.getPath());
		entry_p.setParentEntry(parentEntry_p);
		
		// Nothing is recorded unless the user confirms and the entry reports a changed build
		// setting. A cancelled dialog leaves the path untouched.
		if ((result == Window.OK) && entry_p.hasBuildChanged())
		{
			// The entry joins the buildEntry list that getBuildEntry returns to callers.
			buildEntry.add(entry_p);
			entry_p.setPath(bd.getBuildDestination());
			
			update(entry_p, null);
			PropathContainer propathContainer = getPropathContainer();
			if (propathContainer != null) {
				propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
			}
		}
	}
	
	private SourceDirectoryDialog getSourceDirectoryDialog() {
		SourceDirectoryDialog dialog = null;
		
		if (oeproject != null) {
			// The dialog receives the project only when one is known. Both variants share the same
			// title key and the container.
			dialog = new SourceDirectoryDialog(getTree().getShell(), Messages.getString("OEPropathPage.selectsourcetitle"), 6, oeproject, getPropathContainer());
		} else {
			dialog = new SourceDirectoryDialog(getTree().getShell(), Messages.getString("OEPropathPage.selectsourcetitle"), 6, getPropathContainer());
		}
		
		return dialog;
	}
	
	/**
	 * Returns the live list, so callers see entries added by later build edits.
	 */
	public List<PropathBuildEntry> getBuildEntry(){
		return buildEntry;
		
	}
	
	public void addSourceDirectory()
	{
		SourceDirectoryDialog dialog = getSourceDirectoryDialog();
    	int result;
    	List<String> excludedList=new ArrayList<String>();
    	String folderExcludedEntries="";
    	PropathEntry rootEntry = null;
    	result = dialog.open();
    	
		if(result == Window.OK)
		{
           IResource resource = dialog.getResource();
           String path = "";
           PropathEntry[] entries = oeproject.getPropathHandler().getPropathEntriesByKind("src");
           List<PropathEntry> finalEntries = new ArrayList<PropathEntry>();
           
           // With a shared runtime, only source entries whose path begins with this project's full
           // OS path are considered; otherwise every source entry is kept.
           if(oeproject.getRuntime().isShared()){
        	   for (PropathEntry entry : entries) {
        		   if(entry.getPath().startsWith(oeproject.getProject().getFullPath().toOSString())){
        			   finalEntries.add(entry);
        		   }
        	   }
           }else{
        	   for (PropathEntry entry : entries) {
        		   finalEntries.add(entry);
        	   }
           }
           
           rootEntry = getRootEntry();
           // When a root source entry exists, only its patterns that lie below the chosen folder
           // are copied. For example, folder "/P/src" and root patterns "/P/src/a¦/P/lib/b" give
           // "/P/src/a".
           if(rootEntry != null){
        	   folderExcludedEntries = filterExcludedEntries(resource.getFullPath().toString(), rootEntry.getExcludedEntry().getExcludedEntryString());
           } else if(rootEntry == null ){
	           for (PropathEntry propathEntry : finalEntries) {
					String sourcePath = propathEntry.getPath();
					// The first segment of the entry path is swapped for the project's full path.
					// For example, "@{ROOT}/src/sub" in project P becomes "/P/src/sub", and a bare
					// "@{ROOT}" becomes "/P".
					String relativePath = (new Path(sourcePath)).removeFirstSegments(1).toString();
					String projPath = oeproject.getProject().getFullPath().toString();
					if(relativePath.length() != 0){
						projPath = projPath.concat("/");
						projPath = projPath.concat(relativePath);
					}
	           		   // Appending "/" to both sides matches the folder itself and anything below
	           		   // it, but not a sibling sharing a prefix. For example, "/P/srcx/" does not
	           		   // start with "/P/src/".
	           		   if((projPath +"/").startsWith(resource.getFullPath().toString() + "/")){
	           			   // Patterns are separated by the broken-bar character (U+00A6), which is
	           			   // escaped for the regex. A pattern already collected from another entry
	           			   // is not added twice.
	           			   for(String excludedEntry: propathEntry.getExcludedEntry().getExcludedEntryString().split("\\\u00a6")){
	           				   if(!excludedList.contains(excludedEntry)){
	           					   excludedList.add(excludedEntry);
	           				   }	           				   
	           			   }
	           		   }
	           	}
	           
	           folderExcludedEntries = "";
	           // Joins the merged patterns with "¦" between items and none after the last. For
	           // example, [a, b] gives "a¦b", and an empty list leaves "".
	           for (int i = 0; i < excludedList.size(); i++) {
	        	   if(i != excludedList.size() -1 ){
	        		   folderExcludedEntries = folderExcludedEntries.concat(excludedList.get(i));
	        		   folderExcludedEntries = folderExcludedEntries.concat("\u00a6");
	        	   } else {
	        		   folderExcludedEntries = folderExcludedEntries.concat(excludedList.get(i));
	        	   }        	   
	           } 
           }

           PropathEntry entry = new PropathEntry("src");
           // A shared runtime stores the full workspace path; otherwise the path is
           // "@{ROOT}"-relative.
           if(oeproject.getRuntime().isShared()){
        	   path = resource.getFullPath().toOSString();
           }else{
        	   path = getProjectRelativePath(resource);
           }
           entry.setPath(path);
           entry.setEnvironment(new PropathEnvironmentEntry("all"));
           entry.setPlatformEntry(new PropathPlatformEntry("All"));
           PropathExcludedEntry excludedEntry= new PropathExcludedEntry(folderExcludedEntries);
           entry.setExcludedEntry(excludedEntry);
           entry.setModifiable(true);
           addEntry(entry);
         
		}
	}
	
	/**
	 * Keeps only the "¦"-separated patterns that start with path plus "/", then rejoins them with
	 * the same separator. The trailing separator is removed at the end, and when nothing matches
	 * the result is "".
	 */
	private String filterExcludedEntries(String path, String excludedEntry ){
		String[] excludedArray = excludedEntry.split("\\\u00a6");
		StringBuffer buffer = new StringBuffer();		
		for(int i = 0; i < excludedArray.length; i++){			
			if(excludedArray[i].startsWith(path + "/")){
				buffer.append(excludedArray[i]);
				buffer.append("\u00a6");
			}
		}
		if(buffer.length() > 0){
			buffer.deleteCharAt((buffer.length() -1));
		}
		return buffer.toString();
	}
	
	/**
	 * Scans the container's entries and returns the first "src" entry that names the project root.
	 * That is the literal "@{ROOT}" for an unshared runtime, or the project's full OS path for a
	 * shared one. Returns null when no such entry exists.
	 */
	private PropathEntry getRootEntry(){
		
		propathContainer=getPropathContainer();
		List<PropathEntry> entries = propathContainer.getPropathEntries();
		PropathEntry rootEntry=null;
		for (PropathEntry entry : entries) {
			if(entry.getKind().equals("src")){
				if((!oeproject.getRuntime().isShared() && entry.getPath().equals("@{ROOT}")) || (oeproject.getRuntime().isShared() && entry.getPath().equals(oeproject.getProject().getFullPath().toOSString()))){
					rootEntry=entry;
					break;
				}
			}
		}
		
		return rootEntry;
	}

	@Override
	public void editEntry() {
		ITreeSelection tree;
		PropathEntry parentPropathEntry=null;
		// The parent is the last segment of the first selected tree path's parent. For a top-level
		// element that parent path is empty, so its last segment is null and no parent entry is
		// passed on.
		if(getSelection() instanceof ITreeSelection){
			tree=(ITreeSelection)getSelection();
			Object parentEntry=(tree.getPaths()[0].getParentPath().getLastSegment());
			if(parentEntry instanceof PropathEntry){
				parentPropathEntry=(PropathEntry) parentEntry;
			}
		}
		
		// PropathEntry and excluded entries get the project-specific editors, build entries get
		// the destination dialog, and any other element goes to the superclass.
		Object element = ((IStructuredSelection)getSelection()).getFirstElement();
		if (element != null) {
			if (element instanceof PropathEntry) {
				editPropathEntry((PropathEntry) element);
			} else if (element instanceof PropathBuildEntry) {
				editBuildEntry((PropathBuildEntry)element,parentPropathEntry);
			} else if (element instanceof PropathExcludedEntry){
				editExcludedEntry((PropathExcludedEntry)element, parentPropathEntry);
			}else {
				super.editEntry();
			}
		}
	}
	
	protected void editExcludedEntry(PropathExcludedEntry excludedEntry_p, PropathEntry parentPropathEntry_p) 
	{
		// The source entries are read before the wizard opens, so they are the ones whose
		// exclusion nodes are redrawn afterwards.
		PropathEntry entries[]=oeproject.getPropathHandler().getPropathEntriesByKind("src");
		ExclusionPatternWizard exclusionWizard = new ExclusionPatternWizard(this.oeproject,excludedEntry_p,parentPropathEntry_p);
		WizardDialog dialog = new WizardDialog(getTree().getShell(), exclusionWizard);
		int result=dialog.open();
		if(result==Window.OK)
		{
			
			update(excludedEntry_p, null);
			// Every source entry's exclusion node is refreshed, not only the one that was edited.
			for(PropathEntry entry:entries){
				update(entry.getExcludedEntry(), null);
			}
			
			PropathContainer propathContainer = getPropathContainer();
			if (propathContainer != null) {				
				propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
			}

		}
		
	}
	
	@Override
	public void editPropathEntry(PropathEntry entry) {			
		// Only "src" entries use the source-folder dialog; every other kind keeps the superclass
		// editor.
		if("src".equals(entry.getKind()))
		{
			editSourceDirectory(entry);
		}
		else
		{
			super.editPropathEntry(entry);
		}
	}

	protected void editSourceDirectory(PropathEntry entry) {
		int result;
		SourceDirectoryDialog dialog = getSourceDirectoryDialog();
		
		// With a known project, the current path is turned into a project folder so the dialog
		// opens at it. For example, "@{ROOT}/src" becomes "/P/src", then "src", then folder src.
		// The root itself leaves an empty path, so no starting resource is set.
		if (oeproject != null) {
			String entryPath = entry.getPath();
			
			if (entryPath.contains("@{ROOT}")) {
				entryPath = getProjectPath(entryPath);
			}
			
			IPath path = new Path(entryPath);
			path = path.removeFirstSegments(1);
			
			if (!path.isEmpty()) {
				IFolder folder = oeproject.getProject().getFolder(path);
				dialog.setStartingResource(folder);
			}
			
		} else {
			IPath path = new Path(entry.getPath());
			IResource resource;
			// Without a project, a one-segment path with no device names a workspace project, and
			// any longer path names a folder.
			if (path.segmentCount() == 1 && path.getDevice() == null) {
				resource = ResourcesPlugin.getWorkspace().getRoot().getProject(path.segment(0));
			} else {
				resource = ResourcesPlugin.getWorkspace().getRoot().getFolder(path);
			}
			
			if (resource != null) {
				dialog.setStartingResource(resource);
			}
		}

		result = dialog.open();
		if(result == Window.OK) {
			IResource resource = dialog.getResource();
			
			String path = "";
			// The relative "@{ROOT}" form is used only when a project is known and its runtime is
			// not shared; otherwise the full workspace path is stored.
			if(oeproject != null && !oeproject.getRuntime().isShared()) {
				path = getProjectRelativePath(resource);
			}  else { 
				path = resource.getFullPath().toString(); 
			}
			
			entry.setPath(path);			
			update(entry, null);
			
			PropathContainer propathContainer = getPropathContainer();
			if (propathContainer != null) {				
				propathContainer.notifyEntryChanged(new PropathEntryChangedEvent(propathContainer));
			}
		}
	}
	
	/**
	 * Replaces the first segment of the entry path with the project's full OS path, joined by
	 * File.separator. For example, "@{ROOT}/src" gives "/P/src" on Unix, and "@{ROOT}" alone gives
	 * "/P".
	 */
	private String getProjectPath(String entryPath) {
		String projectPath;
		String relativePath = (new Path(entryPath)).removeFirstSegments(1).toOSString();
		
		if (relativePath.trim().length() > 0) {
			projectPath = oeproject.getProject().getFullPath().toOSString().concat(File.separator).concat(relativePath);
		} else {
			projectPath = oeproject.getProject().getFullPath().toOSString();
		}
		return projectPath;
	}
	
	protected IResourceFilter getDirectoryResourceFilter() {
		return new IResourceFilter() {
			@Override
			public boolean include(IResource resource_p) {
				// Files are hidden, and containers are listed only when accessible, so only
				// folders and projects that exist and are open can be picked.
				if (resource_p.getType() == IResource.FILE) {
					return false;
				}
				
				return resource_p.isAccessible();
			}
		};
	}
	public void addDirectory()
	{
		int result;
		ResourceSelectionDialog dialog = new ResourceSelectionDialog(getTree().getShell(),
												 				Messages.getString("OEPropathPage.selectprojectdirectorytitle"),
												 				6);
		dialog.setResourceFilter(getDirectoryResourceFilter());
												 				
		result = dialog.open();
		if(result == Window.OK)
		{
           IResource resource = dialog.getResource();
           PropathEntry entry;
           // A folder in this project becomes a "dir" entry with an "@{ROOT}" path; a folder
           // anywhere else becomes a "folder" entry with its full OS path.
           if(resource.getProject() == oeproject.getProject()){
           	   entry = new PropathEntry("dir");
           	   entry.setPath(getProjectRelativePath(resource));
           }
           else{
           	   entry = new PropathEntry("folder");
           	   entry.setPath(resource.getFullPath().toOSString());
           }
           entry.setEnvironment(new PropathEnvironmentEntry("all"));
           entry.setPlatformEntry(new PropathPlatformEntry("All"));
		   entry.setModifiable(true);
           addEntry(entry);
		}
	}

	/**
	 * The project itself maps to "@{ROOT}", and anything inside it to "@{ROOT}" plus the OS
	 * separator plus its project-relative path. For example, folder src/sub gives
	 * "@{ROOT}/src/sub" on Unix.
	 */
	private String getProjectRelativePath(IResource resource){
		String relativePath=resource.getProjectRelativePath().toOSString();
		String path="";
		if (relativePath.isEmpty()) {
			path = "@{ROOT}";
		} else {
			path = "@{ROOT}" + File.separator + relativePath;
		} 
		
		return path;
	}
	
	protected IResourceFilter getLibraryResourceFilter() {
		return new IResourceFilter() {
			@Override
			public boolean include(IResource resource_p) {
				// Only files whose extension is "pl", in any letter case, can be picked.
				// Accessible containers stay listed so the user can browse down to them.
				if (resource_p.getType() == IResource.FILE) {
					if ("pl".equalsIgnoreCase(resource_p.getFileExtension()))
						return true;
					else
						return false;
				}
				
				return resource_p.isAccessible();
			}
		};
	}
	
	public void addProcedureLibrary()
	{
		int result;
		ResourceSelectionDialog dialog = new ResourceSelectionDialog(getTree().getShell(),
												 				Messages.getString("OEPropathPage.selectprojectlibrarytitle"),
												 				1);
		dialog.setResourceFilter(getLibraryResourceFilter());

		result = dialog.open();
		if(result == Window.OK)
		{
           	IResource resource = dialog.getResource();
           	PropathEntry entry = null;
           	// A library in this project becomes a "lib" entry with an "@{ROOT}" path; one
           	// elsewhere becomes a "file" entry with its full OS path.
           	if( resource.getProject() == oeproject.getProject()){
    			entry = new PropathEntry("lib");           	   	
           	   	entry.setPath(getProjectRelativePath(resource));
			}
			else{
    			entry = new PropathEntry("file");  
    			entry.setPath(resource.getFullPath().toOSString());
           	}
           	entry.setEnvironment(new PropathEnvironmentEntry("all"));
           	entry.setPlatformEntry(new PropathPlatformEntry("All"));
			entry.setModifiable(true);
			addEntry(entry);
		}
	}
}
