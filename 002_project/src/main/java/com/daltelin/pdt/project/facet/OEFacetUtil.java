/*
 * Static helpers for the faceted-project framework, used by project wizards and by code that
 * installs facets. Wizard-side helpers read the facet working copy from an IDataModel, order its
 * facet actions so that prerequisites come first, and merge each facet's PROPATH entries in that
 * order, combining exclusion strings when two entries are equal. A lazily created static listener
 * caches the presets that contain any facet id from OE_FACETS and rebuilds that cache on preset
 * events. Other helpers add a facet and its required facets through a working copy that is
 * committed at the end, schedule a delayed job that marks a facet fixed, and add or remove server
 * modules through server working copies.
 */
package com.daltelin.pdt.project.facet;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.Messages;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathExcludedEntry;
import com.daltelin.pdt.project.facet.openedge.ProjectPropathWizardPage;
import com.daltelin.pdt.project.module.IOpenEdgeModule;
import com.daltelin.pdt.project.module.ModulePath;
import com.daltelin.pdt.project.module.OEModuleUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;
import org.eclipse.wst.common.project.facet.core.IConstraint;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IPreset;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.VersionFormatException;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectFrameworkEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectFrameworkListener;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerUtil;

public class OEFacetUtil {
	
    /**
     * Name returned by getWebContentDirectoryName when the project has no "wst.web" module path.
     */
    public final static String WEB_CONTENT_DIRECTORY = "WebContent";
    
	/**
	 * Default base-facet set for getHierarchySortedActions when installed facets are not excluded;
	 * the code here only reads it.
	 */
	private static final Set<IProjectFacetVersion>  EMPTY_PROJECT_FACET_VERSION_SET = Collections.emptySet();
    
	/**
	 * Null until the first preset query; ensureProjectFrameworkListenerCreated creates and
	 * registers it once, and every preset helper reads through it.
	 */
	private static OEFacetUtil.FacetedProjectFrameworkListener projectFrameworkListener;

    
    /**
     * Method to return the list of actions sorted by hierarchy
     * @param model dataModel
     * @return List<IFacetedProject.Action>
     */
    public static List<IFacetedProject.Action> getHierarchySortedActions(IDataModel model ,boolean includeProjectBaseFacets) {
    	// A null model yields an immutable empty list rather than null.
    	if(model != null) {
    		// May be null when neither working-copy property is set; the overload below then
    		// returns an empty list.
    		IFacetedProjectWorkingCopy projectWorkingCopy = getWorkingCopy(model);
    		return getHierarchySortedActions(projectWorkingCopy , includeProjectBaseFacets);
    	}
    	
		return Collections.emptyList();
    	
    } 
    
    /**
     * Copies the working copy's pending actions into a list, sorts them by facet dependency and
     * returns them. When includeProjectBaseFacets is true, actions for facet versions already on
     * the project are left out of the sort and appended after the sorted actions.
     */
    public static List<IFacetedProject.Action> getHierarchySortedActions(IFacetedProjectWorkingCopy projectWorkingCopy ,boolean includeProjectBaseFacets) {
    	if(projectWorkingCopy != null) {
    		// The actions come back as a set; copying them into a list gives an order that
    		// ProjectFacetsManager.sort can rearrange.
    		List<IFacetedProject.Action> actionList = new ArrayList<IFacetedProject.Action>(projectWorkingCopy.getProjectFacetActions());
    		Set<IProjectFacetVersion> facetVersionsSet = EMPTY_PROJECT_FACET_VERSION_SET;
    		// if the flag is true then new facets are being installed and then existed installed facets should be excluded 
    		if(includeProjectBaseFacets && projectWorkingCopy.getFacetedProject() != null)
    			facetVersionsSet = projectWorkingCopy.getFacetedProject().getProjectFacets(); 
    		
    		// Snapshot of every action, taken before filtering, so that the filtered-out actions
    		// can be appended again at the end.
    		List<IFacetedProject.Action> actions = new ArrayList<IFacetedProject.Action>(actionList);
			// With the empty default set nothing is filtered, so every action takes part in the
			// check and the sort.
			if(!facetVersionsSet.isEmpty() && !actionList.isEmpty()) {
				for( IFacetedProject.Action action : actions) {
					if(facetVersionsSet.contains(action.getProjectFacetVersion()))
						actionList.remove(action);
				}
			}
			
    		// The actions are sorted only when the framework accepts them against the base facets;
    		// on any non-OK status the list keeps the set's iteration order.
    		IStatus status = ProjectFacetsManager.check(facetVersionsSet, new HashSet<IFacetedProject.Action>(actionList));
    		if(status.isOK()) {
        		ProjectFacetsManager.sort(facetVersionsSet, actionList);
        	}
        	
        	// The snapshot minus the sorted actions leaves only the filtered-out ones. Example:
        	// pending [install A, install B] with B's version already on the project gives sorted
        	// [A], leftovers [B] and the result [A, B].
        	actions.removeAll(actionList);
    		actionList.addAll(actions);
        	return actionList;
    	}
    	
		return Collections.emptyList();
    } 
    
    
    /**
     * Returns the config of the working copy's action for facetID when that config is an
     * IDataModel; returns null for a null working copy, an empty id, an undefined facet, a facet
     * with no pending action, or a config of another type.
     */
    public static IDataModel getDataModel(IFacetedProjectWorkingCopy workingCopy ,String facetID) {
    	if(workingCopy != null && CorePdtUtil.isNotEmptyOrNull(facetID)) {
    		// Checked first so that getProjectFacet is only asked for a defined id.
    		if(ProjectFacetsManager.isProjectFacetDefined(facetID)) {
		    	IProjectFacet projectFacet = ProjectFacetsManager.getProjectFacet(facetID);
		    	IFacetedProject.Action action = workingCopy.getProjectFacetAction(projectFacet);
		    	if(action != null && action.getConfig() instanceof IDataModel) {
		    		return (IDataModel)action.getConfig();
		    	}
    		}
    	}
    	return null;
    }
    
    /**
     * Method to return the list of actions sorted by hierarchy
     * @param model dataModel
     * @return List<IFacetedProject.Action>
     */
    public static List<IFacetedProject.Action> getHierarchySortedActions(IDataModel model) {
    	// Passes false, so no action is dropped as already installed and the check and sort run
    	// against an empty base.
    	return getHierarchySortedActions(model, false);
	} 
    
    /**
     * Method to get hierachy entries
     * calls during the finish action from wizard to have all values 
     * @param model
     * @return
     */
    public static List<PropathEntry> getHierarchyPropathEntries(IDataModel model) {
    	// Stays empty when the per-facet map property is not both declared and set.
    	List<PropathEntry> propathEntries = new ArrayList<PropathEntry>();
    	if(model.isProperty("IOECommonDataModelProperties.PROPATH_ENTRIES_MAP") 
				&& model.isPropertySet("IOECommonDataModelProperties.PROPATH_ENTRIES_MAP")) {
			@SuppressWarnings("unchecked")
			Map<IProjectFacet,List<PropathEntry>> propathMap = (Map<IProjectFacet,List<PropathEntry>>)model.getProperty("IOECommonDataModelProperties.PROPATH_ENTRIES_MAP");
			// True drops facets already on the project from the sort; the sorted order decides
			// which facet's entries merge meets first.
			List<IFacetedProject.Action> actionsList = getHierarchySortedActions(model, true); 
			for(IFacetedProject.Action action : actionsList) {
				// Only install and version-change actions contribute entries; uninstall actions
				// are skipped.
				if(action.getType() == IFacetedProject.Action.Type.INSTALL || action.getType() == IFacetedProject.Action.Type.VERSION_CHANGE) {
					Object config = action.getConfig();
					if(config instanceof IDataModel) {
						IDataModel actionModel = (IDataModel)config;
						// only facets flagged to be included in the PROPATH contribute entries
						if(actionModel.isProperty("IOEDataModelProperties.PROPATH_INCLUDE") && actionModel.getBooleanProperty("IOEDataModelProperties.PROPATH_INCLUDE")) {
							// The map is keyed by facet, not by version, so every version of a
							// facet shares one entry list.
							List<PropathEntry> propathEntriesList = propathMap.get(action.getProjectFacetVersion().getProjectFacet());
							// merge returns a new list each time, so the result is reassigned on
							// every facet.
							if(propathEntriesList != null)
								propathEntries = merge(propathEntries, propathEntriesList);
						}
					}
				}
			}
    	}
    	return propathEntries;
    }
    
    /**
     * merge source and merge elements to new list if it is not exist already
     * @param source
     * @param merge
     * @return
     */
    public static List<PropathEntry> merge(List<PropathEntry>  source , List<PropathEntry> merge) {
    	// Either list being null gives an immutable empty list.
    	if(source == null || merge == null)
    		return Collections.emptyList();
    	// With an empty source the second list is copied unchanged, with no grouping and no
    	// duplicate check.
    	if(source.isEmpty()) {
    		return new ArrayList<PropathEntry>(merge);
    	}
        
    	// Keyed by getKind. Example: source [src "/p", lib L] and merge [src "/p/src"] give src →
    	// ["/p/src", "/p"] and lib → [L], so the output is ["/p/src", "/p", L].
    	Map<String , List<PropathEntry>> propathEntriesMap = new LinkedHashMap<String, List<PropathEntry>>();
    	
    	// Source is loaded first, so its objects are the ones kept; equal entries from merge only
    	// add their exclusions to them.
    	buildPropathEntiresMap(propathEntriesMap, source);
    	buildPropathEntiresMap(propathEntriesMap, merge);
        
        
        List<PropathEntry> output = new ArrayList<PropathEntry>();
		for (List<PropathEntry> entires : propathEntriesMap.values()) {
			output.addAll(entires);
		}
        
        return output;
    }

    /**
     * fill the propathEntriesMap with the values available in source and merge list
     * @param propathEntriesMap
     * @param merge
     */
	private static void buildPropathEntiresMap(Map<String, List<PropathEntry>> propathEntriesMap , List<PropathEntry> merge) {
		for (PropathEntry mergeProEntry : merge ) {
        	// Creates the kind's group on first sight; the map's insertion order then fixes where
        	// that kind appears in the output.
        	List<PropathEntry> entires = propathEntriesMap.get(mergeProEntry.getKind());
        	if(entires == null) {
        		entires = new ArrayList<PropathEntry>();
        		propathEntriesMap.put(mergeProEntry.getKind() , entires);
        	}
        	// Equality is decided by PropathEntry.equals, so duplicates are found by that method
        	// and not by reference.
        	if(!entires.contains(mergeProEntry)) {
        		if("src".equals(mergeProEntry.getKind())) {
        			IPath path = new Path(mergeProEntry.getPath());
					// A src path with more than one segment, such as "/p/src", goes to the front
					// of its group, and a single-segment one such as "/p" goes to the back. Later
					// multi-segment entries therefore end up ahead of earlier ones.
					if (path.segmentCount() > 1) {
						entires.add(0, mergeProEntry);
					} else {
						entires.add(mergeProEntry);
					}
				} else {
					entires.add(mergeProEntry); 
				}
        	} else if(entires.contains(mergeProEntry)) {
        		// Every equal entry in the group gets the incoming exclusions, not just the first
        		// one found.
        		for (PropathEntry propathEntry : entires) {
        			PropathExcludedEntry excludedEntry = mergeProEntry.getExcludedEntry();
        			// only for contains case
		        	if(propathEntry.equals(mergeProEntry) && excludedEntry != null) {
		        			String excludedEntryString = excludedEntry.getExcludedEntryString();
		        			// An incoming entry with an empty exclusion string leaves the existing
		        			// entry unchanged.
		        			if (CorePdtUtil.isNotEmptyOrNull(excludedEntryString)) {
		        				if (propathEntry.getExcludedEntry() != null
		        						&& CorePdtUtil.isNotEmptyOrNull(propathEntry.getExcludedEntry().getExcludedEntryString())) {
		        					String string = propathEntry.getExcludedEntry().getExcludedEntryString();
		        					// Nothing changes when the existing string already covers the
		        					// incoming one; see contains below.
		        					if (!contains(string, excludedEntryString)) {
										string = ((!contains(excludedEntryString, string))
												? (string + "\u00a6") : "")
												+ excludedEntryString;
										propathEntry.setExcludedEntry(new PropathExcludedEntry(string));
									}
		        				} else {
		        					// The existing entry had no exclusions, so it gets a new
		        					// exclusion object built from the incoming string.
		        					propathEntry.setExcludedEntry(new PropathExcludedEntry(excludedEntry.getExcludedEntryString()));
		        				}
		        			}
	        			}
	        	}
        	}
        }
		
	}
	
	private static boolean contains(String entry, String secondEntry) {
		boolean isEqual = false;
		// A null on either side means not covered.
		if (entry == null || secondEntry == null)
			return isEqual;

		isEqual = entry.equalsIgnoreCase(secondEntry);
		if (!isEqual) {
			isEqual = entry.contains(secondEntry);
			if (!isEqual) {
				if (entry.contains("\u00a6")
						&& secondEntry.contains("\u00a6")) {
					String[] entries = entry.split("\u00a6");
					String[] secondEntries = secondEntry.split("\u00a6");
					if (CorePdtUtil.isNotEmptyOrNull(secondEntries)) {
						for (String value : secondEntries) {
							if (!contains(entries, value))
								return false;
						}
						return true;
					}
				}
			}
		}
		return isEqual;
	}
    
	public static IProjectFacet getProjectFacet(String facetID) {
		return ProjectFacetsManager.getProjectFacet(facetID);
	}
    
	/**
	 * Looks up the working copy under two property names in turn, using the first one that is both
	 * declared and set. Returns null for a null model or when neither is set.
	 */
	public static IFacetedProjectWorkingCopy getWorkingCopy(IDataModel model) {
    	if(model != null) {
    		if(model.isProperty("IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY") 
    				&& model.isPropertySet("IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY")) {
					return (IFacetedProjectWorkingCopy)model.getProperty("IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY");
				}
        		// this case just got value from wizard pages 
        		if(model.isProperty("IFacetProjectCreationDataModelProperties.FACETED_PROJECT_WORKING_COPY") 
        				&& model.isPropertySet("IFacetProjectCreationDataModelProperties.FACETED_PROJECT_WORKING_COPY")) {
        			return (IFacetedProjectWorkingCopy)model.getProperty("IFacetProjectCreationDataModelProperties.FACETED_PROJECT_WORKING_COPY");
            	}
    	}
    	return null;
    }
    
	/**
	 * Exact, case-sensitive search; a null or empty array gives false.
	 */
	public static boolean contains(String[] values , String key) {
		if(values != null && values.length > 0) {
			for (String value : values) {
				if (value.equals(key))
					return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Unlike getDataModel, this scans the pending actions by facet id without asking whether the
	 * facet is defined, and casts the first matching config to IDataModel.
	 */
	public static IDataModel getFacetDataModel(IDataModel model, String facetID) {
		IFacetedProjectWorkingCopy workingCopy = getWorkingCopy(model);
		if (workingCopy != null && CorePdtUtil.isNotEmptyOrNull(facetID)) {
			Set<IFacetedProject.Action> actions = workingCopy.getProjectFacetActions();
			for (IFacetedProject.Action action : actions) {
				if (facetID.equals(action.getProjectFacetVersion().getProjectFacet().getId())) {
					return (IDataModel) action.getConfig();
				}
			}
		}
		return null;
	}
    
    /**
     * True only when the action's facet id is listed in OE_FACETS; a null action, version or facet
     * gives false.
     */
    public static boolean isOpenEdgeFacetsAction(IFacetedProject.Action action) {
    	if(action != null) {
			IProjectFacetVersion projectFacetVersion = action.getProjectFacetVersion();
			if(projectFacetVersion != null) {
				IProjectFacet projectFacet = projectFacetVersion.getProjectFacet();
				if(projectFacet != null) {
					return contains(IOpenEdgeFacetConstants.OE_FACETS, projectFacet.getId());
				}
			}
    	}
    	return false;
    }
    
    /**
     * Answers from the listener's cached preset ids, building the cache on first use.
     */
    public static boolean isOpenEdgePreset(String presetID) {
    	ensureProjectFrameworkListenerCreated();
    	return projectFrameworkListener.isOpenEdgePreset(presetID);
    }
    
    /**
     * The constructor fills the cache before registration, and the listener is registered only for
     * preset added and removed events.
     */
    private static void ensureProjectFrameworkListenerCreated() {
		if (projectFrameworkListener == null) {
			projectFrameworkListener = new FacetedProjectFrameworkListener();
			FacetedProjectFramework.addListener(projectFrameworkListener, 
				new IFacetedProjectFrameworkEvent.Type[] { 
					IFacetedProjectFrameworkEvent.Type.PRESET_ADDED,
					IFacetedProjectFrameworkEvent.Type.PRESET_REMOVED 
			});
		}
	}
    
    public static Collection<IPreset> getOpenEdgePreset() {
    	ensureProjectFrameworkListenerCreated();
    	// Returns the cache map's live values view, so later preset events change what a caller
    	// holding it sees.
    	return projectFrameworkListener.openEdgePresets.values();
    }
    
	/**
	 * Caches the static and user-defined presets that include any facet from OE_FACETS, keyed by
	 * preset id, and keeps a separate label-sorted map of the presets that getCustomProjs selects.
	 */
	private static class FacetedProjectFrameworkListener implements IFacetedProjectFrameworkListener {
		
		private Map<String, IPreset> openEdgePresets;
		
		/**
		 * TreeMap keyed by preset label, so entries come out sorted by label; it is created on
		 * first use and kept across calls.
		 */
		private Map<String, IPreset> customPresets;
		
		private FacetedProjectFrameworkListener() {
			calculateOpenEdgePresets();
		}
	
		public void handleEvent( final IFacetedProjectFrameworkEvent event ) {
			
    		// An added preset needs only an incremental pass, because cached presets are skipped;
    		// any other event clears the cache and rebuilds it, so removed presets drop out.
    		if(event.getType() == IFacetedProjectFrameworkEvent.Type.PRESET_ADDED) {
    			calculateOpenEdgePresets();
    		} else {
    			openEdgePresets.clear();
    			calculateOpenEdgePresets();		
    		}
		}
		
		boolean isOpenEdgePreset(String presetID) {
			return openEdgePresets.keySet().contains(presetID);
		}
		
		private void calculateOpenEdgePresets() {
    		if(openEdgePresets == null) {
    			openEdgePresets = new HashMap<String, IPreset>();
    		}
			for(IPreset preset : ProjectFacetsManager.getPresets()) {
				// main condition to chek the static presets
				if(!openEdgePresets.values().contains(preset) && (preset.getType() == IPreset.Type.STATIC || preset.getType() == IPreset.Type.USER_DEFINED)) {
					for(IProjectFacetVersion version : preset.getProjectFacets()) {
						String facetId = version.getProjectFacet().getId();
						// One facet from OE_FACETS is enough to cache the preset; the break stops
						// scanning its remaining facets.
						if(contains(IOpenEdgeFacetConstants.OE_FACETS, facetId)) {
							openEdgePresets.put(preset.getId(), preset);
							break;
						}
					}
				}
			}
		}
		
    	/**
    	 * Method to get Customed preset types which doesn't come with installed facets
    	 * @return
    	 */
    	public Map<String,IPreset> getCustomProjs(Set<IPreset> availablePresets) {
    		if(customPresets == null) {
    			customPresets = new TreeMap<String, IPreset>();
    		}
    		// Adds cached presets whose ids are not in OE_PRESETS, keyed by label; when two
    		// presets share a label, the first one added keeps the slot.
    		for(IPreset preset : availablePresets) {
    			 // OpenEdge presets that are not among the predefined OpenEdge presets
    			 if(isOpenEdgePreset(preset.getId())) {
    				if(!contains(IOpenEdgeFacetConstants.OE_PRESETS, preset.getId())) {
    					 if(!customPresets.containsKey(preset.getLabel()))
    						 customPresets.put(preset.getLabel(), preset);
    				 }
    			 }
			}
    		// Iterating a copy lets entries be removed from customPresets without a
    		// ConcurrentModificationException.
    		TreeMap<String, IPreset> tempMap = new TreeMap<String, IPreset>();
    		tempMap.putAll(customPresets);
    		for(Map.Entry<String, IPreset> entry : tempMap.entrySet()) {
    			// Removes presets added by earlier calls that are absent from this call's set. The
    			// returned map is the listener's own map, shared with later calls.
    			if(!availablePresets.contains(entry.getValue()))
    				customPresets.remove(entry.getKey());
    		}
    		return customPresets;
    	}
	}
	
	/**
	 * Method to set facet as fixed facet for project
	 * @param projectFacet
	 * @param project
	 * @throws CoreException
	 */
	public static void setFacetAsFixed(final IProjectFacet projectFacet , final IProject project) throws CoreException {
		// Does nothing unless both arguments are non-null and the project is already faceted.
		if(projectFacet != null && project != null && FacetedProjectFramework.isFacetedProject(project)) {
			Job job = new Job("Setting facets as fixed facets...") {
				@Override
			    protected IStatus run(IProgressMonitor monitor) {
			   try {
			        IFacetedProject facetedProject = ProjectFacetsManager.create(project);
			        Set<IProjectFacet> projectFacets = facetedProject.getFixedProjectFacets();
			        if(!projectFacets.contains(projectFacet )) {
			        	// The facet is added to a new set rather than to the set the faceted
			        	// project returned.
			        	projectFacets = new HashSet<IProjectFacet>(projectFacets);
			        	projectFacets.add(projectFacet);
			        	synchronized (facetedProject) {
			        		facetedProject.setFixedProjectFacets(projectFacets);
						}
			        }
			   } catch (CoreException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			   }
			   return Status.OK_STATUS;
			  }
			 };
			 // The job starts after a 2500 ms delay and runs asynchronously, so the facet is not
			 // yet fixed when this method returns.
			 job.schedule(2500);
		}
	}
	
	/**
	 * Method to get Main source folder path from propath entries 
	 * 
	 * @param model
	 * @return src folder path, or an empty path if no matching source entry is found
	 */
	public static IPath getMainSrcEntryFromPropath(IDataModel model) {
		// The model must hold the common model, and that model must hold the PROPATH wizard page.
		IDataModel commonModel = (IDataModel) model.getProperty("IOEProjectDataModelProperties.COMMON_MODEL");
		ProjectPropathWizardPage propathWizardPage = (ProjectPropathWizardPage) commonModel.getProperty("IOECommonDataModelProperties.PROPATH_PAGE");
		PropathEntry sourcePathEntry = null;
		if (propathWizardPage != null) {
			List<PropathEntry> entries = propathWizardPage.getPropath();
			// Drops from the page's list every entry that does not belong to the current facet or
			// its required facets.
			removeOtherProjectTypesPropathEntires(entries, model);

			String projectName = model.getStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME");
			for (PropathEntry propathEntry : entries) {
				String propathPath = propathEntry.getPath();
				if ("src".equals(propathEntry.getKind())) { //$NON-NLS-1$
					Path sourcePath = new Path(propathPath);
					// With the workspace AVM flag on, a candidate must start with the separator
					// and project name but not equal it, and must not start with "@{ROOT}".
					// Otherwise only an exact "@{ROOT}" is rejected. In both cases a path whose
					// part after the first segment matches a module folder is skipped.
					if (model.getBooleanProperty("IOECommonDataModelProperties.USE_WORKSPACE_AVM")) {
						if (!propathPath.startsWith("@{ROOT}") && !propathPath.equals(File.separator + projectName)
								&& propathPath.startsWith(File.separator + projectName)
								&& !isPartOfAnyModules(sourcePath.removeFirstSegments(1).toString(), model)) {
							sourcePathEntry = propathEntry;
							// The first multi-segment match ends the scan, while a single-segment
							// match is only remembered and can be replaced. Example: "/p" then
							// "/p/src" in the non-AVM branch picks "/p/src".
							if (sourcePath.segmentCount() > 1)
								break;
						}
					} else {
						if (!propathPath.equals("@{ROOT}") && !isPartOfAnyModules(sourcePath.removeFirstSegments(1).toString(), model)) {
							sourcePathEntry = propathEntry;
							if (sourcePath.segmentCount() > 1)
								break;
						}
					}

				}
			}
		}

		if (sourcePathEntry != null) {
			IPath path = new Path(sourcePathEntry.getPath());
			// A multi-segment path loses its first (project) segment, so "/p/src/main" becomes
			// "src/main"; a single-segment path is returned unchanged. Path.EMPTY means no entry
			// qualified.
			if (path.segmentCount() > 1)
				path = path.removeFirstSegments(1);
			return path;
		}
		return Path.EMPTY;
	}
	
	/**
	 * Method to remove other project types available entires in wizard page
	 * 
	 * @param entries
	 * @param model
	 */
	private static void removeOtherProjectTypesPropathEntires(List<PropathEntry> entries, IDataModel model) {
		@SuppressWarnings("unchecked")
		Map<IProjectFacet, List<PropathEntry>> propathMap = (Map<IProjectFacet, List<PropathEntry>>) model
				.getProperty("IOECommonDataModelProperties.PROPATH_ENTRIES_MAP");
		// The current facet followed by the chain of facets it requires, as found by
		// getAllDependentFacets.
		List<IProjectFacet> facets = getAllDependentFacets(model);
		List<PropathEntry> mergedEntries = new ArrayList<PropathEntry>();
		for (IProjectFacet iProjectFacet : facets) {
			List<PropathEntry> merge = propathMap.get(iProjectFacet);
			// With no wizard entries for a facet, the entries of the existing project's PROPATH
			// handler are used instead; this assumes a working copy is available.
			if (merge == null) {
				IFacetedProjectWorkingCopy workingCopy = getWorkingCopy(model);
				IFacetedProject facetedProject = workingCopy.getFacetedProject();
				if (facetedProject != null) {
					IOpenEdgeProject openEdgeProject = OEProjectPlugin.getDefault().getOpenEdgeModel()
							.getOpenEdgeProject(facetedProject.getProject());
					if (openEdgeProject != null)
						merge = Arrays.asList(openEdgeProject.getPropathHandler().getPropathEntries());
				}
			}
			if (merge != null)
				mergedEntries = merge(mergedEntries, merge);
		}

		// An iterator is used so that entries can be removed while scanning; an entry stays only
		// if it equals one of the merged entries.
		for (Iterator<PropathEntry> iterator = entries.iterator(); iterator.hasNext();) {
			PropathEntry propathEntry = iterator.next();
			if(!mergedEntries.contains(propathEntry))
				iterator.remove();
		}

	}
	
	/**
	 * Method to check already entry exists or not in RCB , PAS modules
	 * @param path
	 * @param model
	 * @return
	 */
	private static boolean isPartOfAnyModules(String path , IDataModel model) {
		IFacetedProjectWorkingCopy workingCopy = getWorkingCopy(model);
		if(workingCopy != null) {
			List<IPath> modulesPath = getModuleContentPaths(workingCopy.getProject());
			
			for (IPath iPath : modulesPath) {
				if (path.endsWith(iPath.lastSegment()))
					return true;
			}
			
			Set<IFacetedProject.Action> actions = workingCopy.getProjectFacetActions();
	        for (IFacetedProject.Action action : actions) {
	        	String facetID = action.getProjectFacetVersion().getProjectFacet().getId();
	        	if ("openedge.appserver".equals(facetID)) {
	        		if(checkPathExists(action, path, "IAppServerModuleProperties.APPSERVER_CONTENT_DEFINITION"))
						return true;
	        	} else if ("openedge.webspeed".equals(facetID)) {
	        		if(checkPathExists(action, path, "IWebSpeedModuleProperties.DYNAMIC_CONTENT_DEFINITION"))
  						return true; 
				} else if("pasoe.appserver".equals(facetID)) {
					if(checkPathExists(action, path, "IAppServerModuleProperties.APPSERVER_CONTENT_DEFINITION"))
						return true;
				}
	        }
		}
		return false;
	}
	
	/**
	 * Method to check PAS already exists or not for resource path added from wizard pages
	 * @param action
	 * @param path
	 * @param property
	 * @return
	 */
	private static boolean checkPathExists(IFacetedProject.Action action , String path , String property) {
		// The action's config is cast to IDataModel and the property is read as a ModulePath
		// array; an unset property gives false.
		IDataModel model = (IDataModel)action.getConfig();
		ModulePath[] modulePaths = (ModulePath[])model.getProperty(property);
		if(modulePaths != null) {
			for (ModulePath modulePath : modulePaths) {
				IPath moduleIPath = new Path(modulePath.getPath());
				IPath iPath = new Path(path);
				// Only last segments are compared, so "a/web" and "b/web" count as the same path.
				if(moduleIPath.lastSegment().equals(iPath.lastSegment()))
					return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * 
	 * @param project
	 * @return PAS/RCB module contents paths
	 */
	private static List<IPath> getModuleContentPaths(IProject project) {
		List<IPath> paths = new ArrayList<IPath>();
		if (project != null) {
			IModule[] modules = ServerUtil.getModules(project);
			for (IModule iModule : modules) {
				IOpenEdgeModule oeModule = (IOpenEdgeModule) iModule.loadAdapter(IOpenEdgeModule.class,
						new NullProgressMonitor());
				if (oeModule != null) {
					ModulePath[] modulePaths = oeModule.getModulePaths();
					for (ModulePath modulePath : modulePaths) {
						paths.add(new Path(modulePath.getPath()));
					}
				}
			}
		}
		return paths;
	}
	
	/**
	 * Method to fetch facets which are dependent on current facet. 
	 * For example, If we create RCB project then Web facet should be
	 * added.Single facet version may have constraint with other
	 * dependent facet set. To get the list here used the recursive
	 * methods
	 * @param model
	 * @return
	 */
	public static List<IProjectFacet> getAllDependentFacets(IDataModel model) {
		// Starts from the facet version in the model and follows a single chain of requirements,
		// always through the latest version of the required facet.
		IProjectFacetVersion currentFacetVersion = (IProjectFacetVersion)model.getProperty("IFacetDataModelPropeties.FACET_VERSION");
		List<IProjectFacet> facets = new ArrayList<IProjectFacet>();
		while(currentFacetVersion != null)
		{
			facets.add(currentFacetVersion.getProjectFacet());
			IConstraint constraint = currentFacetVersion.getConstraint();
			if(constraint == null)
				break;
			// A direct REQUIRES constraint moves to the required facet; an operand that is not a
			// facet ends the walk.
			if(IConstraint.Type.REQUIRES == constraint.getType()) {
				Object obj = constraint.getOperand(0);
				if(!(obj instanceof IProjectFacet)) {
					break;	
				}
				IProjectFacet requiresFacet = (IProjectFacet) obj;
				try {
					currentFacetVersion = requiresFacet.getLatestVersion();
				} catch (VersionFormatException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
					break;
				} catch (CoreException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
					break;
				}
			} else if(!constraint.getOperands().isEmpty()){
				IProjectFacetVersion previousFacetVersion = currentFacetVersion;
				for(Object object : constraint.getOperands()) {
					if(object instanceof IConstraint) {
						IConstraint requiresConstraint = (IConstraint)object;
						if(IConstraint.Type.REQUIRES == requiresConstraint.getType()) {
							Object facet = requiresConstraint.getOperand(0);
							if(facet != null && (facet instanceof IProjectFacet)) {
								try {
									currentFacetVersion = ((IProjectFacet)facet).getLatestVersion();
								} catch (VersionFormatException e) {
									OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
									break;
								} catch (CoreException e) {
									OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
									break;
								}
							}
						}
					}
				}
				// When no nested REQUIRES changed the version, the walk stops instead of adding
				// the same facet again.
				if (currentFacetVersion == previousFacetVersion)
					break;
				continue;
			} else {
				break;
			}
		}
		return facets;
	}
	
	/**
	 * Method to get list wokspace faceted projects with facet id
	 * @param facetID
	 * @return
	 */
	public static IProject[] getFacetedProjects(String facetID) {
		// Checks every project in the workspace root.
		IProject[] allProjects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		return getFacetedProjects(allProjects, facetID);
	}
	
	/**
	 * Method to get list of faceted projects with facet id
	 * @param projects
	 * @param facetID
	 * @return
	 */
	public static IProject[]  getFacetedProjects(IProject[] projects , String facetID) {
		IProject[] filterProjects = new IProject[0];
		if(CorePdtUtil.isNotEmptyOrNull(projects) && CorePdtUtil.isNotEmptyOrNull(facetID)) {
			List<IProject> filterProjectList = new ArrayList<IProject>(); 
			for (IProject iProject : projects) {
				if(isProjectContiansFacetID(iProject, facetID)) {
					filterProjectList.add(iProject);
				}
			}
			filterProjects = filterProjectList.toArray(new IProject[filterProjectList.size()]);
			return filterProjects;
		}
    return filterProjects;
	}
	
	/**
	 * Method to check project contains facet or not
	 * @param project
	 * @param facetID
	 * @return true if contains project else false
	 */
	public static boolean isProjectContiansFacetID(IProject project , String facetID) {
		// Projects that are not faceted, and any CoreException from the framework, count as not
		// having the facet.
		try {
			if(project == null || !FacetedProjectFramework.isFacetedProject(project))
				return false;
			return FacetedProjectFramework.hasProjectFacet(project, facetID);
		} catch (CoreException e) {
			return false;
		}
	}
	
	/**
	 * Method to add given facet id to project 
	 * @throws CoreException
	 */
	public static void addProjectFacet(IProject project ,String facetID ,IProgressMonitor monitor ,boolean displyConsoleMessage) throws CoreException {
		if(project != null && CorePdtUtil.isNotEmptyOrNull(facetID) && ProjectFacetsManager.isProjectFacetDefined(facetID)) {
			// The project is made faceted first, because addRequiredProjectFacetstoWorkingCopy
			// only acts on faceted projects.
			IFacetedProject facetedProject = 
		    ProjectFacetsManager.create(project, true, monitor);
		    IFacetedProjectWorkingCopy facetedProjectWC = facetedProject.createWorkingCopy();
		    // Taken before the additions so that the console loop can tell which facets are new.
		    Set<IProjectFacetVersion> alreadyExistedFacets = facetedProjectWC.getProjectFacets();
		    // Adds nothing when the project already has the facet, since the check is against the
		    // project itself.
		    addRequiredProjectFacetstoWorkingCopy(project, facetID, facetedProjectWC);
		    
		    if(displyConsoleMessage) {
		    	Set<IProjectFacetVersion> projectFacets = facetedProjectWC.getProjectFacets();
				for (IProjectFacetVersion iProjectFacetVersion : projectFacets) {
					if(!alreadyExistedFacets.contains(iProjectFacetVersion))
						CorePdtUtil.console(MessageFormat.format(Messages.getString("FACET_INASTALLED_MESSAGE"),
									iProjectFacetVersion.getProjectFacet().getLabel()),"consoleInfoMsg");
				}
		    }
			// Nothing is installed in the project until this commit applies every added facet
			// together.
			facetedProjectWC.commitChanges(monitor);
		}
	} 
	
	/**
	 * Method to add given facet id to project 
	 * @throws CoreException
	 */
	public static void addProjectFacet(IProject project ,String facetID ,IProgressMonitor monitor ,boolean displyConsoleMessage, Map<String, Object> properties, List<String> facets)
			throws CoreException {
		if(project != null && CorePdtUtil.isNotEmptyOrNull(facetID) && ProjectFacetsManager.isProjectFacetDefined(facetID)) {
			IFacetedProject facetedProject = 
		    ProjectFacetsManager.create(project, true, monitor);
		    IFacetedProjectWorkingCopy facetedProjectWC = facetedProject.createWorkingCopy();
		    Set<IProjectFacetVersion> alreadyExistedFacets = facetedProjectWC.getProjectFacets();
		    addRequiredProjectFacetstoWorkingCopy(project, facetID, facetedProjectWC);

			if (displyConsoleMessage) {
				Set<IProjectFacetVersion> projectFacets = facetedProjectWC.getProjectFacets();
				for (IProjectFacetVersion iProjectFacetVersion : projectFacets) {
					if (!alreadyExistedFacets.contains(iProjectFacetVersion))
						CorePdtUtil.console(MessageFormat.format(Messages.getString("FACET_INASTALLED_MESSAGE"),
								iProjectFacetVersion.getProjectFacet().getLabel()), "consoleInfoMsg");
				}
			}
			// add properties if any
			Set<IFacetedProject.Action> projectFacetActions = facetedProjectWC.getProjectFacetActions();
			if (projectFacetActions != null) {
				for (IFacetedProject.Action action : projectFacetActions) {
					if(action == null)
						continue;
					IProjectFacet projectFacet = action.getProjectFacetVersion().getProjectFacet();
					String id = projectFacet.getId();
					if (facets != null && facets.contains(id)) {
						if (action.getConfig() instanceof IDataModel) {
							IDataModel model = (IDataModel) action.getConfig();
							// Every given property is copied into each matching action's config
							// before commitChanges runs the actions with those configs.
							if (properties != null && !properties.isEmpty()) {
								Set<String> keySet = properties.keySet();
								for (String key : keySet) {
									Object object = properties.get(key);
									model.setProperty(key, object);
								}
							}
						}
					}
				}
			}
			facetedProjectWC.commitChanges(monitor);
		}
	} 
	
	/**
	 * Method to add facet to project working copy with required facets
	 * @param project
	 * @param facetID
	 * @param facetedProjectWC
	 * @throws CoreException
	 */
	private static void addRequiredProjectFacetstoWorkingCopy(IProject project , String facetID , IFacetedProjectWorkingCopy facetedProjectWC) throws CoreException {
		if(project != null 
				&& CorePdtUtil.isNotEmptyOrNull(facetID) 
				&& ProjectFacetsManager.isProjectFacetDefined(facetID)
				&& FacetedProjectFramework.isFacetedProject(project)
				&& !FacetedProjectFramework.hasProjectFacet(project, facetID)) {
			IProjectFacet projectFacet = ProjectFacetsManager.getProjectFacet(facetID);
			IProjectFacetVersion projectFacetVersion = projectFacet.getLatestVersion();
			
			IConstraint constraint = projectFacetVersion.getConstraint();
			if(constraint != null) {
				List<Object> operands = constraint.getOperands();
				for (Object object : operands) {
					if(object instanceof IConstraint) {
						IConstraint requiresConstraint = (IConstraint)object;
						if(IConstraint.Type.REQUIRES == requiresConstraint.getType()) {
							Object facet = requiresConstraint.getOperand(0);
							if(facet != null && (facet instanceof IProjectFacet)) {
								addRequiredProjectFacetstoWorkingCopy(project, ((IProjectFacet)facet).getId(), facetedProjectWC);
							}
						}
					} else if(object != null && object instanceof IProjectFacet) {
						addRequiredProjectFacetstoWorkingCopy(project, ((IProjectFacet)object).getId(), facetedProjectWC);
					}
				}
			}
			facetedProjectWC.addProjectFacet(projectFacetVersion);
		}
	}
	
	/**
	 * Method to add given facet id to project 
	 * @throws CoreException
	 */
	public static void addProjectFacet(IProject project ,String facetID,IProgressMonitor monitor) throws CoreException {
		// Same as the four-argument form with console messages turned off.
		addProjectFacet(project , facetID, monitor , false);
	}

	/**
	 * Method to add given facet id to project 
	 * @throws CoreException
	 */
	public static void addProjectFacet(IProject project ,String facetID,IProgressMonitor monitor, Map<String, Object> properties,
			List<String> facets) throws CoreException {
		// Same as the six-argument form with console messages turned off.
		addProjectFacet(project , facetID, monitor , false, properties, facets);
	}
	
	
	/**
	 * Method to get modules from currently selected project
	 * @param project
	 * @param moduleID
	 * @param moduleName
	 * @return
	 */
	public static IModule[] getModules(IProject project  ,String moduleID , String moduleName) {
		// Assert.isLegal throws when the project is null, inaccessible or lacks
		// "openedge.project", or when either string is empty.
		Assert.isLegal(project != null && project.isAccessible() && isProjectContiansFacetID(project, "openedge.project"));
		Assert.isLegal(CorePdtUtil.isNotEmptyOrNull(moduleID));
		Assert.isLegal(CorePdtUtil.isNotEmptyOrNull(moduleName));
		
		IModule[] modules = ServerUtil.getModules(project);
		
		List<IModule> modulesList = new ArrayList<IModule>();
		for (IModule iModule : modules) {
			// Keeps the project's modules whose type id and name both match exactly, in the order
			// ServerUtil returns them.
			if(iModule.getModuleType().getId().equals(moduleID) && iModule.getName().equals(moduleName)) {
				modulesList.add(iModule);
			}
		}
		return modulesList.toArray(new IModule[modulesList.size()]);
	}
	
	/**
	 * Method to add modules to servers
	 * @param modules
	 * @param servers
	 * @param monitor
	 * @throws CoreException
	 */
	
	public static List<IStatus> addModulesToServer(IModule[] modules ,IServer[] servers , IProgressMonitor monitor) throws CoreException {
		// Both arrays must be non-empty; the actual work is done by addOrRemoveServerModules with
		// isAdd true.
		Assert.isLegal(CorePdtUtil.isNotEmptyOrNull(modules));
		Assert.isLegal(CorePdtUtil.isNotEmptyOrNull(servers));
		return addOrRemoveServerModules(modules, true, servers, monitor);
	}
	
	/**
	 * Method to add or remove modules from server
	 * @param modules
	 * @param isAdd
	 * @param servers
	 * @throws CoreException
	 */
	public static List<IStatus> addOrRemoveServerModules(IModule[] modules ,boolean isAdd ,IServer[] servers , IProgressMonitor monitor) throws CoreException {
		List<IStatus> response = new ArrayList<IStatus>();
		if(modules != null && servers != null) {
			if(monitor == null)
					monitor = new NullProgressMonitor();
			// Each module-server pair gets 200, 600 and 100 of the 1000 units divided by the pair
			// count. Example: 2 modules and 2 servers give 50, 150 and 25 per pair, 900 in all.
			monitor.beginTask("Adding and removing modules from servers", 1000);
			for(IModule module : modules) {
				for(IServer server : servers) {
					IServerWorkingCopy serverWC = server.createWorkingCopy();
					IModule[] mods = new IModule[] { module };
					IStatus status = null;
					if(isAdd)
						status = serverWC.canModifyModules(mods, null, new SubProgressMonitor(monitor , 200 / (modules.length * servers.length)));
					else
						status = serverWC.canModifyModules(null, mods, new SubProgressMonitor(monitor , 200 / (modules.length * servers.length)));
					// Severity 0 is OK; a pair whose change is refused is skipped without adding a
					// status.
					if(status != null && status.getSeverity() == 0) {
						try {
							if(isAdd)
								serverWC.modifyModules(mods, null, new SubProgressMonitor(monitor , 600 / (modules.length * servers.length)));
							else
								serverWC.modifyModules(null, mods, new SubProgressMonitor(monitor , 600 / (modules.length * servers.length)));
							serverWC.save(true, new SubProgressMonitor(monitor , 100 / (modules.length * servers.length)));
						} catch (CoreException e) {
							// Only CoreExceptions from modify or save are reported, with the
							// module, operation and server named in the message.
							response.add(new Status(IStatus.ERROR, "com.daltelin.pdt.project", "The module '" + module.getName() + "' " + ((isAdd) ? "add" :  "remove") + " operation is failed on server " + server.getName() + ".", e));
						}
					}
				}
			}
			monitor.done();
		}
		return response;
	}

    /**
     * 
     * @param project
     * @return modulepath name (@{ROOT} or WebContent)
     */
    public static String getWebContentDirectoryName(IProject project){
    	// Returns the first module path of the project's "wst.web" module, or "WebContent" when
    	// there is none.
    	ModulePath[] paths = OEModuleUtil.getModulePaths(project, "wst.web", new NullProgressMonitor());
    	if(paths != null && paths.length > 0) {
    		return paths[0].getPath();
    	}
    	return  WEB_CONTENT_DIRECTORY;
    }
    
    /**
     * Method to check whether an express mobile app project is selected
     * @param model
     * @return
     */
    public static boolean isExpressProjectSelected(IDataModel model) {
        // The mobile facet's model decides when it exists, even if its flag is false; the given
        // model's flag is read only when no mobile facet action is found.
        IDataModel facetDataModel = OEFacetUtil.getFacetDataModel(model, "openedge.mobile");
        if(facetDataModel != null && facetDataModel.getBooleanProperty("IOECommonDataModelProperties.EXP_MOBILE_APP")) {
			return true;
        } else if (facetDataModel == null  && model != null && model.getBooleanProperty("IOECommonDataModelProperties.EXP_MOBILE_APP")) {
        	return true;
         }
        return false;
       }
	
	/**
	 * Method to pass the available preset and compare with eclipse defined preset and return the biased preset
	 * that should have listed out.
	 * @param availablePresets
	 * @return 
	 */
	public static Map<String,IPreset> getCustomPresets(Set<IPreset> availablePresets) {
		// Returns the listener's shared label-sorted map, which later calls update.
		ensureProjectFrameworkListenerCreated();
		return projectFrameworkListener.getCustomProjs(availablePresets);
	}
	/**
	 * Method to return the moduleName by replace if we have space
	 * @param moduleName
	 * @return
	 */
	public static String getValidModuleName(String moduleName) {
		// Replaces every space with an underscore, so "My Module" becomes "My_Module"; null and
		// space-free names come back unchanged.
		if(moduleName != null && moduleName.indexOf(" ") != -1){
			moduleName = moduleName.replace(" ", "_" );
		}
		return moduleName;
	}
	
}
