/*
 * Shows and edits a project's PROPATH in an OEPropathEditor tree backed by a PropathContainer,
 * whose change events mark the list as user-modified. Each time the page is shown, the model's
 * USE_WORKSPACE_AVM flag picks one of two lists. The shared-AVM list has @{ROOT} paths rewritten
 * to the project folder. The project list merges hierarchy entries with any stored
 * PROPATH_ENTRIES. When hidden or disposed, a user-modified list is written back to the model's
 * PROPATH_ENTRIES property. setPropathSourceEntry and setPropathBuildEntry patch the cached list
 * for the current mode, and facet or preset events drop that cache.
 */
package com.daltelin.pdt.project.facet.openedge;

import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.IPropathEntryChangeListener;
import com.daltelin.pdt.project.IPropathEntryChangedEvent;
import com.daltelin.pdt.project.IPropathHandler;
import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathEnvironmentEntry;
import com.daltelin.pdt.project.PropathExcludedEntry;
import com.daltelin.pdt.project.SharedImages;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.properties.OEPropathEditor;
import com.daltelin.pdt.project.properties.PropathContainer;
import com.daltelin.pdt.project.sharedavm.SharedAVM;
import com.daltelin.pdt.project.wizards.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;
import org.eclipse.wst.common.project.facet.ui.ModifyFacetedProjectWizard;

public class ProjectPropathWizardPage extends WizardPage implements IFacetedProjectListener {
	
	/**
	 * Editor whose input is the list currently shown; setVisible and calculatePropath read that
	 * input back.
	 */
	private OEPropathEditor treeViewer;
	private PropathContainer propathContainer;
	/**
	 * Cached list per mode; null means not built yet or cleared by handleEvent, and the source and
	 * build setters only patch a non-null list.
	 */
	private List<PropathEntry> sharedAVMPropath = null;
	private List<PropathEntry> projectPropath = null;
	private IDataModel model;
	/**
	 * Build entry in force before the latest change, so updateBuildEntry can blank build paths
	 * that still point at it.
	 */
	private PropathBuildEntry oldBuildEntry;
	/**
	 * Source entry in force before the latest change, so updateProjectPropathEntries can remove it
	 * from the list.
	 */
	private PropathEntry oldSourceEntry;
    private PropathBuildEntry propathBuildEntry;
    private PropathEntry propathSourceEntry;
    /**
     * Set by any container change; once true, lists are reloaded from the model and results are
     * written back to it.
     */
    private boolean isUserModifiedPropaths = false;
    /**
     * Result cached by getPropath; reset to null each time the page is shown.
     */
    private List<PropathEntry> propathEntryList;
    
	/**
	 * The model must be non-null. Registering for facet and preset changes lets handleEvent drop
	 * the cached list when those change.
	 */
	protected ProjectPropathWizardPage(IDataModel model) {
		this();
		Assert.isNotNull(model);
        this.model = model;
        
        IFacetedProjectWorkingCopy fpjwc = OEFacetUtil.getWorkingCopy(model);

	    // Listen for project facet and preset changes when a faceted project working copy is available.
	    if (fpjwc != null)
	    {
	      fpjwc.addListener(this, new IFacetedProjectEvent.Type[] { IFacetedProjectEvent.Type.PROJECT_FACETS_CHANGED,
	          IFacetedProjectEvent.Type.SELECTED_PRESET_CHANGED });
	    }

	}

	public ProjectPropathWizardPage() {
		super("openedge.propath.content.page");
		setTitle(Messages.OENewProjectWizardPropathPage_title);
		setDescription(Messages.OENewProjectWizardPropathPage_description);
		setImageDescriptor(SharedImages.getImageDescriptor("icons/propath_wiz.gif"));
	}

	/**
	 * Chosen at each call, so the text follows the workspace-AVM flag as it changes on earlier
	 * pages.
	 */
	@Override
	public String getDescription() {
		if (useWorkspaceAVM()) {
			return Messages.OENewProjectWizardPropathPage_sharedavm_description;
		} else {
			return Messages.OENewProjectWizardPropathPage_description;
		}
	}
	
	@Override
	public void createControl(Composite parent) {
		
		Composite composite =  new Composite(parent, SWT.NONE);
		// Set help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.daltelin.pdt.project.OEWizardNewProjectPropathPage");  //$NON-NLS-1$
		
		// Two unequal columns hold the tree editor and its buttons.
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH) );
		
		createTreeComposite(composite);
		
		setControl(composite);
		
	}
	
	
	/**
	 * Creates the container and editor, then listens on the container so every edit refreshes the
	 * tree and flags the list as modified.
	 */
	private void createTreeComposite(Composite parent){

		propathContainer = new PropathContainer();
		
		treeViewer = new OEPropathEditor(parent, propathContainer, 56);
		
		propathContainer.addChangeListener(new IPropathEntryChangeListener() {
			
			@Override
			public void entryChanged(IPropathEntryChangedEvent event) {
				
				isUserModifiedPropaths = true;
				
				@SuppressWarnings("unchecked")
				List<PropathEntry> propathEntries = (List<PropathEntry>) treeViewer.getInput();
				// fix propath entries pathnames
		        for (Object object : propathEntries) {
		        	PropathEntry treeEntry = (PropathEntry) object;
					if ("proj".equals(treeEntry.getKind()) && !treeEntry.getPath().equals(treeEntry.getName())) {
						treeEntry.setName(treeEntry.getPath());
						treeViewer.update(treeEntry, null);
					}
				}
				
				// A null entry only needs button states updated; a whole container needs a full
				// refresh; a "proj" entry is refreshed with its children, and any other entry only
				// needs its label updated.
				Object entry = event.getPropathEntry();
				if (entry == null){
					treeViewer.updateButtons(null);
				} else if (entry instanceof PropathContainer) {
					treeViewer.refresh();
					treeViewer.updateButtons(null);
				} else if (entry instanceof PropathEntry) {
					PropathEntry propathEntry = (PropathEntry)entry;
					if ("proj".equals(propathEntry.getKind())) {
						treeViewer.refresh(entry, true);
					} else {
						treeViewer.update(entry, null);	
					}
				}
			}
		});
	}
	
	
	/**
	 * On show, the cached getPropath result is dropped and the list for the current mode is
	 * rebuilt. On hide, the tree input is kept as that mode's cache and, if edited, stored in the
	 * model before the page hides.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			propathEntryList = null;
			
			if (useWorkspaceAVM()) {
				displaySharedAVMPropath();	
			}
			else {
				displayProjectPropath();
			}
		} else {
			if (useWorkspaceAVM()) {
				sharedAVMPropath = (List<PropathEntry>) treeViewer.getInput();
			}
			else {
				projectPropath = (List<PropathEntry>) treeViewer.getInput();
			}
			
			if (isUserModifiedPropaths){
				model.setProperty("IOECommonDataModelProperties.PROPATH_ENTRIES", getPropath());	
			}
		} 
		
		super.setVisible(visible);
		getControl().forceFocus();
		
	}

	/**
	 * Base entries come from the model when stored, otherwise from the shared AVM handler. At the
	 * first "con" entry the hierarchy entries, converted from @{ROOT}, are inserted ahead of it
	 * and duplicates are skipped. For example, base [A, C(con), B] with hierarchy [S] gives [A,
	 * S', C, B].
	 */
	public List<PropathEntry> getInitialSharedAVMPropath() {
		
		PropathEntry projectDirectory = new PropathEntry("folder");
		projectDirectory.setPath(File.separatorChar + getProjectName());
		projectDirectory.setEnvironment(new PropathEnvironmentEntry("all"));
		projectDirectory.setModifiable(true);
		List<PropathEntry> propathEntries = null;
		if (model.isPropertySet("IOECommonDataModelProperties.PROPATH_ENTRIES")) {
			propathEntries = (List<PropathEntry>) model.getProperty("IOECommonDataModelProperties.PROPATH_ENTRIES");
		} else {
			
			// default one
			IPropathHandler propathHandler = SharedAVM.getInstance().getPropathHandler();
			propathEntries = Arrays.asList(propathHandler.getPropathEntries());	
		
		}
		List<PropathEntry> treeEntries = new ArrayList<PropathEntry>();
		List<PropathEntry> allEntries = OEFacetUtil.getHierarchyPropathEntries(model);
		// The source entry, when set, goes first among the hierarchy entries.
		if (propathSourceEntry != null && !allEntries.contains(propathSourceEntry)) {
			allEntries.add(0, propathSourceEntry);
		}
		boolean addOtherEntires = true;
		// handle hierarchy and replace @{ROOT}
		for (PropathEntry propathEntry : propathEntries) {
			// The flag makes the hierarchy insertion happen only at the first "con" entry; with no
			// "con" entry it never happens.
			if (addOtherEntires && "con".equals(propathEntry.getKind())){
				addOtherEntires = false;
				for (PropathEntry propath : allEntries) { 
					PropathEntry convertSharedAVMPropathEntry = convertSharedAVMPropathEntry(propath);
					if (!treeEntries.contains(convertSharedAVMPropathEntry)){
						treeEntries.add(convertSharedAVMPropathEntry);
					}
				}
			}
			if (!treeEntries.contains(propathEntry)){
				treeEntries.add(propathEntry);
			}
		}
		updateBuildEntry(treeEntries);
		return treeEntries;
	}
	
	/**
	 * Hierarchy entries are merged with stored ones when present, the source entry is put first if
	 * absent, and then the build output is applied to "src" entries.
	 */
	public List<PropathEntry> getInitialProjectPropath() {
		List<PropathEntry> propathEntries = null;
		if (model.isPropertySet("IOECommonDataModelProperties.PROPATH_ENTRIES")) {
			propathEntries = (List<PropathEntry>) model.getProperty("IOECommonDataModelProperties.PROPATH_ENTRIES");
		}
		List<PropathEntry> proList = OEFacetUtil.getHierarchyPropathEntries(model);
		if (propathEntries != null){
			proList = OEFacetUtil.merge(propathEntries,proList);
		}		
		if (propathSourceEntry != null && !proList.contains(propathSourceEntry)) {
			proList.add(0, propathSourceEntry);
		}
		updateBuildEntry(proList);
		return proList;
	}

	/**
	 * Appends hierarchy entries not yet in the list (converted in shared mode), swaps an old
	 * source entry for the current one at the front, then records the current one. Callers must
	 * set oldSourceEntry to the previous value beforehand, as setPropathSourceEntry does.
	 */
	private void updateProjectPropathEntries(List<PropathEntry> propath) {
		List<PropathEntry> hierarchyPropathEntries = OEFacetUtil.getHierarchyPropathEntries(model);
		PropathEntry sourceEntry = getPropathSourceEntry();
		
		for (PropathEntry propathEntry : hierarchyPropathEntries) {			
			PropathEntry proEntry = null;
			
			if (useWorkspaceAVM()) {
				proEntry = convertSharedAVMPropathEntry(propathEntry);
			} else {
				proEntry = propathEntry;
			}
			
			if (!propath.contains(proEntry)){
				propath.add(proEntry);
			}
		}
		
		if(null != oldSourceEntry && !oldSourceEntry.equals(sourceEntry)){
			// When the source entry was cleared or changed, the previous one is removed in the same form it
			// was added: converted for the shared AVM, as is otherwise, so that equality with the
			// list element holds.
			propath.remove(useWorkspaceAVM() ? convertSharedAVMPropathEntry(oldSourceEntry): oldSourceEntry);
		}
		
		if(null != sourceEntry){
			PropathEntry srcEntry = useWorkspaceAVM() ? convertSharedAVMPropathEntry(sourceEntry): sourceEntry;
			if (!propath.contains(srcEntry)){
				propath.add(0, srcEntry);
			}
		}
		
		// Recorded so the next call can tell whether the source entry changed.
		oldSourceEntry = sourceEntry;		
	}
	
	/**
	 * Only paths beginning with @{ROOT} are converted, into a new modifiable entry; "@{ROOT}/src"
	 * in project "P" becomes File.separator + "P/src". All other entries are returned as the same
	 * object.
	 */
	private PropathEntry convertSharedAVMPropathEntry(PropathEntry propath) {
		
		if(propath.getPath().startsWith("@{ROOT}")){
			PropathEntry proEntry = new PropathEntry(propath.getKind());
			proEntry.setPath(convertPath(propath.getPath()));
			proEntry.setEnvironment(propath.getEnvironment());
			proEntry.setDescription(propath.getDescription());
			// An empty exclude string is left unset rather than converted.
			if(!"".equals(propath.getExcludedEntry().getExcludedEntryString())){
				String excludeEntry = convertExcludePath(propath.getExcludedEntry().getExcludedEntryString());
				proEntry.setExcludedEntry(new PropathExcludedEntry(excludeEntry));
			}
			proEntry.setModifiable(true);
			return proEntry;
		}
		
		return propath;
	}
	
	private String convertPath(String path){
		return File.separator + path.replace("@{ROOT}", getProjectName());
	}
	
	/**
	 * Every @{ROOT} becomes "/P" with a forward slash whatever the platform, unlike convertPath,
	 * which uses File.separator.
	 */
	private String convertExcludePath(String path){
		return path.replaceAll("@\\{ROOT\\}", "/".concat(getProjectName()));
	}
	
	private PropathBuildEntry convertSharedAVMPropathBuildEntry(PropathBuildEntry buildEntry) {
		return new PropathBuildEntry(convertPath(buildEntry.getPath()));
	}
	
	/**
	 * With a current build entry, each eligible "src" entry gets that build entry (converted in
	 * shared mode), or has its existing build path overwritten. With none but an older one, build
	 * paths that still equal the old value are blanked and missing ones set to "". In shared mode
	 * only entries under the project folder are eligible.
	 */
	private void updateBuildEntry(List<PropathEntry> propathEntries) {
		PropathBuildEntry buildEntry = getPropathBuildEntry();
		
		if (buildEntry != null) {
			for (PropathEntry propathEntry : propathEntries) {
				if ("src".equals(propathEntry.getKind()) && 
						(!useWorkspaceAVM() || (useWorkspaceAVM() && isCurrentSharedAVMEntry(propathEntry)))) {
					PropathBuildEntry bEntry = propathEntry.getBuild();

					if (bEntry == null) {	
						propathEntry.setBuild(useWorkspaceAVM() ? convertSharedAVMPropathBuildEntry(buildEntry)
								: buildEntry);
					} else {
						bEntry.setPath(useWorkspaceAVM() ? convertPath(buildEntry.getPath()) 
								: buildEntry.getPath());
					}
				}
			}
		} else if(oldBuildEntry != null) {
			for (PropathEntry propathEntry : propathEntries) {
				if ("src".equals(propathEntry.getKind()) && 
					(!useWorkspaceAVM() || (useWorkspaceAVM() && isCurrentSharedAVMEntry(propathEntry))) ) {
					PropathBuildEntry bEntry = propathEntry.getBuild();
					if (bEntry == null) {						
						propathEntry.setBuild(new PropathBuildEntry(""));
					} else {
						if(CorePdtUtil.isNotEmptyOrNull(bEntry.getPath()) && 
							bEntry.getPath().equals(useWorkspaceAVM() ? 
							convertPath(oldBuildEntry.getPath()) : oldBuildEntry.getPath())){
							propathEntry.setBuild(new PropathBuildEntry(""));
						}
					}
				}
			}
		}	
		
		// Stored so the next call can recognise paths set from this entry.
		oldBuildEntry = buildEntry;
	}
	
	/**
	 * True for exactly "/P" or anything under "/P/", so "/PX/src" is not matched for project "P".
	 */
	private boolean isCurrentSharedAVMEntry(PropathEntry propathEntry){
		if(propathEntry.getPath().startsWith(File.separator + getProjectName() + File.separator) ||
		   propathEntry.getPath().equals(File.separator + getProjectName())){
			return true;
		}
		return false;
	}

	public PropathBuildEntry getPropathBuildEntry() {
		return propathBuildEntry;
	}

	/**
	 * The previous value becomes oldBuildEntry before the swap, so updateBuildEntry can clear it
	 * from the cached list of the current mode.
	 */
	public void setPropathBuildEntry(PropathBuildEntry buildEntry) {
		oldBuildEntry = propathBuildEntry;
		propathBuildEntry = buildEntry;
		List<PropathEntry> propathEntriesList = null;
		if (useWorkspaceAVM()) {
			propathEntriesList = sharedAVMPropath;
		}
		else {
			propathEntriesList = projectPropath;
		}
		if (propathEntriesList != null) {
			updateBuildEntry(propathEntriesList);
		}
	}
	
	public PropathEntry getPropathSourceEntry() {
		return propathSourceEntry;
	}

	/**
	 * Same pattern as setPropathBuildEntry: the previous source entry is kept so the patch can
	 * remove it.
	 */
	public void setPropathSourceEntry(PropathEntry sourceEntry) {
		oldSourceEntry = propathSourceEntry;
		propathSourceEntry = sourceEntry;
		List<PropathEntry> propathEntriesList = null;
		
		if (useWorkspaceAVM()) {
			propathEntriesList = sharedAVMPropath;
		}
		else {
			propathEntriesList = projectPropath;
		}

		if (propathEntriesList != null) {
			updateProjectPropathEntries(propathEntriesList);
		}
	}

	private void displaySharedAVMPropath() {
		
		// Type 0 marks the shared-AVM view and type 1 the project view.
		treeViewer.setType(0);
		
		// User edits saved in the model win; otherwise the list is rebuilt from the defaults.
		if (isUserModifiedPropaths && isPropathEntriesSet()){
			sharedAVMPropath = (List<PropathEntry>) model.getProperty("IOECommonDataModelProperties.PROPATH_ENTRIES");
		}
		else {
			sharedAVMPropath = getInitialSharedAVMPropath(); 
		}
		
		treeViewer.setInput(sharedAVMPropath);
	}	

	private void displayProjectPropath() {
		
		treeViewer.setType(1);
		
		if (isUserModifiedPropaths && isPropathEntriesSet()){
			projectPropath = (List<PropathEntry>) model.getProperty("IOECommonDataModelProperties.PROPATH_ENTRIES");
		}
		else {
			projectPropath = getInitialProjectPropath(); 
		}
		
		treeViewer.setInput(projectPropath);
	}
	
	private boolean useWorkspaceAVM(){
		return model.getBooleanProperty("IOECommonDataModelProperties.USE_WORKSPACE_AVM");	
	}
	
	private String getProjectName(){
		return model.getStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME");
	}
	
	/**
	 * Recomputed on every call; the earlier list object is returned while its contents stay equal,
	 * so callers keep the same instance.
	 */
	public List<PropathEntry> getPropath() {
		
	if (propathEntryList == null) {
			propathEntryList = calculatePropath();
		} else {
			List<PropathEntry> newPropathEntries = calculatePropath();
			if (!propathEntryList.equals(newPropathEntries)) {
				propathEntryList = newPropathEntries;
			}
		}
		return propathEntryList;
	}
	
	/**
	 * A modified list comes from the live tree, or from the model once the tree control is
	 * disposed, else stays an immutable empty list. An unmodified list is rebuilt fresh for the
	 * current mode.
	 */
	private List<PropathEntry> calculatePropath() {
		
		List<PropathEntry> propathEntryList = Collections.emptyList();
		
		if (isUserModifiedPropaths){
			
			if (treeViewer != null && !treeViewer.getControl().isDisposed()){
				propathEntryList = (List<PropathEntry>) treeViewer.getInput();
			} else if (isPropathEntriesSet()) {
				propathEntryList = (List<PropathEntry>) model.getProperty("IOECommonDataModelProperties.PROPATH_ENTRIES");
			}
		} else {
			propathEntryList = useWorkspaceAVM() ? getInitialSharedAVMPropath() : getInitialProjectPropath();
		}
		
		return propathEntryList;
	}
	
	@Override
	public IWizardPage getNextPage(){
		IWizard wizard = getWizard();
		if(wizard instanceof OENewProjectFacetBasedWizard){
			return super.getNextPage();
		} else if (wizard instanceof ModifyFacetedProjectWizard) {
			// When modifying an existing project, the next page is the one stored in the model
			// under DB_CONNECTIONS_PAGE rather than the wizard's default.
			return (IWizardPage) model.getProperty("IOECommonDataModelProperties.DB_CONNECTIONS_PAGE");
		} else {
			return super.getNextPage();
		}
	}

	/**
	 * Only the cache of the current mode is cleared, so source and build setters skip patching
	 * until the page is shown again.
	 */
	@Override
	public void handleEvent(IFacetedProjectEvent event) {
	    //Any change to facets or presets wipes out the cached propath entries
		
	    if (useWorkspaceAVM())
	    {
	    	sharedAVMPropath = null;
	    }
	    else 
	    {
	    	projectPropath = null;
	    }
	}
	
	public void dispose() {

		//We need to update the list of propath entries in the data model before we lose
		//the last opportunity to do so while the tree viewer still exists.
		if (isUserModifiedPropaths){
			model.setProperty("IOECommonDataModelProperties.PROPATH_ENTRIES", getPropath());
		}

		super.dispose();
    }

	/**
	 * Null-safe check that the model holds a stored PROPATH list.
	 */
	private boolean isPropathEntriesSet(){

		if (model != null &&
			model.isPropertySet("IOECommonDataModelProperties.PROPATH_ENTRIES"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean isUserModifiedPropaths() {
		return isUserModifiedPropaths;
	}

	/**
	 * Lets other code force or cancel the write-back of the edited list to the model.
	 */
	public void setUserModifiedPropaths(boolean isUserModifiedPropaths) {
		this.isUserModifiedPropaths = isUserModifiedPropaths;
	}		
}
