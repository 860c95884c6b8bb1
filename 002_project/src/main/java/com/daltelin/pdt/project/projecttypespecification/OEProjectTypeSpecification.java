/*
 * Builds a description of one contributed project type from an extension configuration element.
 * The constructor reads every attribute and child element once. It converts child paths to IPath
 * arrays and PROPATH children to PropathEntry objects, with getKind and getEnv translating the
 * declared kind and environment labels into the short codes PropathEntry uses. Getters then return
 * the stored values, building new arrays for the array-valued ones, and getDefaultRuntime
 * overrides the declared runtime on Linux.
 */
package com.daltelin.pdt.project.projecttypespecification;

import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathEnvironmentEntry;
import com.daltelin.pdt.project.PropathExcludedEntry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class OEProjectTypeSpecification implements IOEProjectTypeSpecification {
		
	// Variables
	private String name;
	private String defaultRuntime;
	private String facetID;
	private String startupParameters;
	private String perspectiveID;
	private IPath[] initialFolderPaths;
	private IPath[] initialFilePaths;
	private PropathEntry[] propathEntries;
	/**
	 * Zero-length arrays can be returned to every caller because there is nothing in them to
	 * modify.
	 */
	private static final IPath[] EMPTY_PATHS = new IPath[0];
	private static final PropathEntry[] EMPTY_PROPATHS = new PropathEntry[0];
	/**
	 * Kept after parsing and handed back unchanged by getConfigurationElement.
	 */
	private IConfigurationElement configurationElement;
	
	// Environment values accepted in the extension
	private static final String GUI = "GUI";
	private static final String DYNAMICS = "DYNAMICS";
	private static final String TTY = "TTY";
	private static final String WEB = "WEB";
	private static final String ALL = "ALL";
	
	public OEProjectTypeSpecification(IConfigurationElement configurationElement) {
		// A null element fails here, before any attribute is read.
		Assert.isNotNull(configurationElement);
		this.configurationElement = configurationElement;
		readConfigurationElement();
	}
	
	/**
	 * Scalar attributes are stored as given, or null when absent, except that startup parameters
	 * are trimmed by their setter.
	 */
	private void readConfigurationElement() {
		setName(this.configurationElement.getAttribute(ATTR_NAME));
		setDefaultRuntime(this.configurationElement.getAttribute(ATTR_DEFAULT_RUNTIME));
		setFacetID(this.configurationElement.getAttribute(ATTR_FACET_ID));
		setStartupParameters(this.configurationElement.getAttribute(ATTR_STARTUP_PARAMETERS));			
		setPerspectiveID(this.configurationElement.getAttribute(ATTR_PERSPECTIVE));
		
		IConfigurationElement[] initialFolderPathselements = this.configurationElement.getChildren(EL_INITIAL_FOLDER_PATH);
		readInitialFolderPaths(initialFolderPathselements);
				
		IConfigurationElement[] initialFilePathselements = this.configurationElement.getChildren(EL_INITIAL_FILE_PATH);
		readInitialFilePaths(initialFilePathselements);
		
		IConfigurationElement[] propathEntries = this.configurationElement.getChildren(EL_PROPATH_ENTRY);
		readPropathEntries(propathEntries);		
	}
	
	private void readInitialFilePaths(IConfigurationElement[] initialFilePathselements) {
		List<IPath> paths = new ArrayList<IPath>();
		for (IConfigurationElement configurationElement : initialFilePathselements) {
			
			// Path
			String pathToAdd = configurationElement.getAttribute(ATTR_PATH);
			// Each path element becomes one IPath in declaration order, with no filtering or
			// duplicate check.
			IPath path = new Path(pathToAdd);
			paths.add(path);
		}
		
		// When there are no matching children, an empty array is stored, not null.
		setInitialFilePaths(paths.toArray(new IPath[paths.size()]));
	}

	private void readInitialFolderPaths(IConfigurationElement[] initialFolderPathselements) {
		List<IPath> paths = new ArrayList<IPath>();
		for (IConfigurationElement configurationElement : initialFolderPathselements) {
			
			// Path
			String pathToAdd = configurationElement.getAttribute(ATTR_PATH);
			IPath path = new Path(pathToAdd);
			paths.add(path);
		}
		
		setInitialFolderPaths(paths.toArray(new IPath[paths.size()]));
	}
	
	
	private void readPropathEntries(IConfigurationElement[] propathEntriesElements) {
		
		List<PropathEntry> propathEntries = new ArrayList<PropathEntry>();
		
		for (IConfigurationElement iConfigurationElement : propathEntriesElements) {
			
			// Labels are translated first, so an entry with an unrecognised kind or env can be
			// skipped before anything is built.
			String kind = getKind(iConfigurationElement.getAttribute(ATTR_KIND));
			PropathEnvironmentEntry env = getEnv(iConfigurationElement.getAttribute(ATTR_ENV));		
			String desc = iConfigurationElement.getAttribute(ATTR_DESCRIPTION);
			String path = iConfigurationElement.getAttribute(ATTR_PATH);			
			
			// Skip entries with an unknown kind or environment, or without a path
			if ( kind == null || env == null || path == null ) continue;
			
			PropathEntry entry = new PropathEntry(kind);			
			if ( desc != null ) entry.setDescription(desc);
			// Every contributed entry is marked modifiable, and the description is set only when
			// the attribute exists.
			entry.setModifiable(true);			
			entry.setEnvironment(env);
			entry.setPath(path);
			
			final String excluding = iConfigurationElement.getAttribute(ATTR_EXCLUDING);
			// An exclusion is attached only when CorePdtUtil.isNotEmptyOrNull accepts the
			// attribute; otherwise no exclusion is set on the entry.
			if(CorePdtUtil.isNotEmptyOrNull(excluding)) {
				final PropathExcludedEntry excludedEntry = new PropathExcludedEntry(excluding);
				entry.setExcludedEntry(excludedEntry);
			}	
			
			propathEntries.add(entry);
		}
		
		// The stored array keeps declaration order, minus skipped entries. For example, three
		// children with kinds CONTAINER, FOO and SOURCE DIRECTORY store two entries, "con" then
		// "src".
		setPropathEntries(propathEntries.toArray(new PropathEntry[propathEntries.size()]));
	}
	
	/**
	 * Matches the exact, case-sensitive label, so "PROPATH DIRECTORY" gives "dir", while "propath
	 * directory" or null gives null.
	 */
	public static String getKind(String kind){
		if ( CONTAINER.equals(kind) ) return "con";
		if ( PROPATH_DIRECTORY.equals(kind) ) return "dir";
		if ( PROCEDURE_LIBRARY.equals(kind) ) return "lib";
		if ( SOURCE_DIRECTORY.equals(kind) ) return "src";
		if ( BUILD_DIRECTORY.equals(kind) ) return "output";
		if ( PROJECT_REFERENCE.equals(kind) ) return "proj";
		return null;		
	}
	
	/**
	 * Builds a new PropathEnvironmentEntry on each call, so no two entries share one. "WEB" gives
	 * "web", and an unknown or null label gives null.
	 */
	public static PropathEnvironmentEntry getEnv(String env){
		if ( GUI.equals(env) || DYNAMICS.equals(env)) return new PropathEnvironmentEntry("gui");
		if ( TTY.equals(env) ) return new PropathEnvironmentEntry("tty");
		if ( WEB.equals(env) ) return new PropathEnvironmentEntry("web");		
		if ( ALL.equals(env) ) return new PropathEnvironmentEntry("all");		
		return null;		
	}
		
	// Getters
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getDefaultRuntime() {
		// On Linux the declared runtime is ignored and "TTY" is returned; elsewhere the declared
		// value, possibly null, is returned.
		if(PlatformUtil.isLinuxPlatform()){
			return TTY;
		}
		return defaultRuntime;
	}
		
	@Override
	public String getFacetID() {
		return facetID;
	}
	
	@Override
	public String getStartupParameters() {
		return startupParameters;
	}
	
	@Override
	public IPath[] getInitialFolderPaths() {
		if ( this.initialFolderPaths != null ) {
			List<IPath> paths = new ArrayList<IPath>();
			for (IPath path : this.initialFolderPaths) {
				// Returns a new array of element clones, so changes to the result leave the stored
				// paths untouched.
				paths.add((IPath)path.clone());
			}
			
			return paths.toArray(new IPath[paths.size()]);
		} 
			
		return EMPTY_PATHS;
	}

	@Override
	public IPath[] getInitialFilePaths() {
		if ( this.initialFilePaths != null ) {
			List<IPath> paths = new ArrayList<IPath>();
			for (IPath path : this.initialFilePaths) {
				paths.add((IPath)path.clone());
			}
			
			return paths.toArray(new IPath[paths.size()]);
		} 
		return EMPTY_PATHS;
	}
	
	@Override
	public PropathEntry[] getPropathEntries() {		
		if ( this.propathEntries != null ) {
			List<PropathEntry> propathEntriesList = new ArrayList<PropathEntry>();
			for (PropathEntry propathEntry : this.propathEntries) {
				// Each call builds a new array filled with PropathEntry.clone results rather than
				// the stored entries themselves.
				propathEntriesList.add(propathEntry.clone());
			}
			
			return propathEntriesList.toArray(new PropathEntry[propathEntriesList.size()]);
		} 
		
		return EMPTY_PROPATHS;
	}
	
	
	// Setters	
	private void setName(String name) {
		this.name = name;
	}
	
	private void setDefaultRuntime(String defaultRuntime) {
		this.defaultRuntime = defaultRuntime;
	}
	
	private void setFacetID(String facetID) {
		this.facetID = facetID;
	}
	
	private void setStartupParameters(String startupParameters) {		
		// Surrounding whitespace is removed, so " -p start.p " is stored as "-p start.p"; null
		// stays null.
		if ( startupParameters != null ) startupParameters = startupParameters.trim();		
		this.startupParameters = startupParameters;
	}
	
	private void setInitialFolderPaths(IPath[] initialFolderPaths) {
		this.initialFolderPaths = initialFolderPaths;
	}
	
	private void setInitialFilePaths(IPath[] initialFilePaths) {
		this.initialFilePaths = initialFilePaths;
	}
	
	private void setPropathEntries(PropathEntry[] propathEntries) {
		this.propathEntries = propathEntries;
	}
	
	@Override
	public String getPerspectiveID() {
		return perspectiveID;
	}
	
	private void setPerspectiveID(String perspectiveID) {
		this.perspectiveID = perspectiveID;
	}
	
	@Override
	public IConfigurationElement getConfigurationElement() {
		return this.configurationElement;
	}
	
}
