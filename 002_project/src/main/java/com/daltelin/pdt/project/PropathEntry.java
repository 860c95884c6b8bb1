/*
 * Models one PROPATH entry: its kind, a path normalised for the OS, an environment, a platform and
 * optional build and exclusion settings. The constructor accepts only kinds listed in
 * PropathConstants.PROPATH_ENTRY_KINDS. It defaults the environment to "all" and the platform to
 * "All", and gives "src" entries an empty build entry and an empty exclusion entry. Most setters
 * reject null, and setBuild also refuses kinds other than "src". equals compares kind, path,
 * environment and the include-tooling flag. clone builds a new entry with fresh nested objects
 * instead of sharing them.
 */
package com.daltelin.pdt.project;

import com.daltelin.pdt.platform.PlatformUtil;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.Path;

public class PropathEntry implements Cloneable {
    private String kind;
    /**
     * The text fields start empty rather than null, and their setters reject null, so they never
     * hold null.
     */
    private String path = ""; //$NON-NLS-1$
    private String description = ""; //$NON-NLS-1$
    private String name = ""; //$NON-NLS-1$

	/**
	 * PropathReader sets this to true for every entry it reads.
	 */
	private boolean modifiable = false;

    private PropathEnvironmentEntry environment;
    /**
     * Starts with include-tooling true and points back to this entry.
     */
    private PropathIncludeToolingEntry includeToolingEntry = new PropathIncludeToolingEntry(this);
    private PropathBuildEntry build;
    /**
     * Stays null until setSourceLocation is called, and no constructor sets it.
     */
    private String sourceLocation;
    private boolean containerChild;
    private PropathExcludedEntry excludedEntry;
    private PropathPlatformEntry platformEntry;

    @Override
    public String toString() {
        return kind + " - " + path; //$NON-NLS-1$
    }

    public PropathEntry(String kind)
    {
        this.setKind(kind);
        // Defaults are set through the validating setters: environment "all" and platform "All".
        this.setEnvironment(new PropathEnvironmentEntry(PropathConstants.ALL_ENVIRONMENTS));
        this.setPlatformEntry(new PropathPlatformEntry(PropathConstants.ALL_PLATFORMS));
        // Only "src" entries get build and exclusion objects. Other kinds keep them null, and
        // setBuild later refuses them.
        if (PropathConstants.SOURCE_DIRECTORY.equals(kind)) {
        	this.setBuild(new PropathBuildEntry(""));
        	this.setExcludedEntry(new PropathExcludedEntry(""));
        }
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description) throws IllegalArgumentException
    {
        if (description == null)
            throw new IllegalArgumentException("description cannot be null");

        this.description = description;
    }

    public PropathEnvironmentEntry getEnvironment()
    {
        return environment;
    }

    public void setEnvironment(PropathEnvironmentEntry environment) throws IllegalArgumentException
    {
        if (environment == null)
            throw new IllegalArgumentException("environment must not be null");

        this.environment = environment;
    }

    public String getKind()
    {
        return kind;
    }

    private void setKind(String kind) throws IllegalArgumentException
    {
        if (kind == null)
            throw new IllegalArgumentException("kind cannot be null");

        // The match is exact, so "SRC" or "Src" throws IllegalArgumentException.
        for (String validKind: PropathConstants.PROPATH_ENTRY_KINDS) {
            if (validKind.equals(kind)) {
                this.kind = kind;
                return;
            }
        }

        throw new IllegalArgumentException("kind \""+kind+"\" is not of supported type.  This field is case sensitive.");
    }
    
    public boolean isModifiable() {
		return modifiable;
	}

	public void setModifiable(boolean modifiable) {
		this.modifiable = modifiable;
	}

    public String getName()
    {
        return name;
    }

    public void setName(String name) throws IllegalArgumentException
    {
        if (name == null)
            throw new IllegalArgumentException("name cannot be null");

        this.name = name;
    }

    public String getPath()
    {
        return path;
    }

    /**
     * <p>Sets the path, converted to its native OS form. On Linux, any backslash
     * '\' delimiters are replaced with forward slashes '/'.</p>
     * 
     * @param path
     * @exception IllegalArgumentException
     */
    public void setPath(String path) throws IllegalArgumentException
    {
        if (path == null)
            throw new IllegalArgumentException("path cannot be null");

        // Path normalises the string and toOSString uses the platform separator. On Linux,
        // backslashes left after that step are turned into slashes, so "src\lib" is stored as
        // "src/lib".
        this.path = new Path(path).toOSString();
        if (PlatformUtil.isLinuxPlatform()) {
        	if (this.path.contains("\\")) {
                // replaceAll takes a regex; the Java literal "\\\\" is the regex for one
                // backslash.
                this.path = this.path.replaceAll("\\\\", "/");
        	}
        }
    }

    public PropathBuildEntry getBuild()
    {
        return build;
    }

    public void setBuild(PropathBuildEntry build)
    {
        if (build == null)
            throw new IllegalArgumentException("build setting must not be null");

        // Checks the entry's own kind, which was fixed by the constructor.
        if (PropathConstants.SOURCE_DIRECTORY.equals(this.kind)) {
            this.build = build;
        } else {
            throw new IllegalArgumentException("build entry can only be set for source directories");
        }
    }

    public String getSourceLocation()
    {
        return sourceLocation;
    }

    public void setSourceLocation(String sourceLocation)
    {
        if (sourceLocation == null)
            throw new IllegalArgumentException("source location may not be null");

        this.sourceLocation = sourceLocation;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o instanceof PropathEntry) {
            PropathEntry comp = (PropathEntry)o;
            if (comp.kind == null || this.kind == null ||
                comp.environment == null || this.environment == null ||
                comp.path == null || this.path == null)
                return false;

            if (!comp.kind.equals(this.kind))
                return false;

            if (!comp.path.equals(this.path))
                return false;

            // Environments compare ignoring case. Platform, name, description, build and
            // exclusions are not compared, so entries that differ only in platform are equal.
            if (!comp.environment.equals(this.environment))
                return false;

            if (comp.includeToolingEntry.isIncludeTooling() != this.includeToolingEntry.isIncludeTooling())
            	return false;

            return true;
        } else {
            return false;
        }
    }

    public boolean isContainerChild()
    {
        return containerChild;
    }

    public void setContainerChild(boolean isChild)
    {
        this.containerChild = isChild;
    }

    @Override
    public int hashCode()
    {
        return (kind + environment + path).hashCode();
    }

    public void setExcludedEntry(PropathExcludedEntry excluded) {
    	// Null fails through Assert, which throws AssertionFailedException rather than the
    	// IllegalArgumentException the other setters use.
    	Assert.isNotNull(excluded);
    	this.excludedEntry = excluded;
    }

    public PropathExcludedEntry getExcludedEntry() {
    	return this.excludedEntry;
    }

    public PropathPlatformEntry getPlatformEntry()
    {
        return this.platformEntry;
    }

    public void setPlatformEntry(PropathPlatformEntry platform)
    {
        if (platform == null)
            throw new IllegalArgumentException("platform must not be null");

        this.platformEntry = platform;
    }

    /**
     * Builds a fresh entry rather than calling Object.clone, so nested entries, the platform entry
     * among them, are new objects.
     */
    @Override
	public PropathEntry clone() {
	    // The constructor has already set default environment, platform and, for "src", build and
	    // exclusion objects; the steps below overwrite them with copies of this entry's values.
	    PropathEntry propathEntry = new PropathEntry(this.kind);
	    if (this.environment != null) {
	        PropathEnvironmentEntry environmentEntry = new PropathEnvironmentEntry(this.environment.getEnvironment());
	        propathEntry.setEnvironment(environmentEntry);
	    }
	    if (this.build != null) {
	        PropathBuildEntry propathBuildEntry = new PropathBuildEntry(this.build.getPath());
	        propathEntry.setBuild(propathBuildEntry);
	    }
	    propathEntry.setContainerChild(this.containerChild);
	    if (this.description != null) {
	        propathEntry.setDescription(this.description);
	    }
	    if (this.excludedEntry != null) {
	        PropathExcludedEntry propathExcludedEntry = new PropathExcludedEntry(this.excludedEntry.getExcludedEntryString());
	        propathEntry.setExcludedEntry(propathExcludedEntry);
	    }
	    propathEntry.setModifiable(this.modifiable);
	    if (this.platformEntry != null) {
	        propathEntry.setPlatformEntry(new PropathPlatformEntry(this.platformEntry.getPlatform()));
	    }
	    if (this.sourceLocation != null) {
	        propathEntry.setSourceLocation(this.sourceLocation);
	    }
	    if (this.path != null) {
	        // setPath normalises again, which leaves an already normalised path unchanged.
	        propathEntry.setPath(this.path);
	    }
	    if (this.name != null) {
	        propathEntry.setName(this.name);
	    }
	    if (this.includeToolingEntry != null) {
	        // The new tooling entry's parent is the copy, not this entry, so the back reference
	        // stays within the cloned object.
	        PropathIncludeToolingEntry includeToolingEntry = new PropathIncludeToolingEntry(propathEntry, this.includeToolingEntry.isIncludeTooling());
	        propathEntry.setIncludeToolingEntry(includeToolingEntry);
	    }
	    return propathEntry;
	}

	public PropathIncludeToolingEntry getIncludeToolingEntry() {
		return includeToolingEntry;
	}

	public void setIncludeToolingEntry(PropathIncludeToolingEntry includeToolingEntry) {
		// Unlike the other setters, this accepts null and does not check that the parent is this
		// entry.
		this.includeToolingEntry = includeToolingEntry;
	}
}
