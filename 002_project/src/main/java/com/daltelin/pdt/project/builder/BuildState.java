package com.daltelin.pdt.project.builder;

import com.daltelin.core.util.LRUCache;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Build state of a single run of the OpenEdge builder. Tracks changed files, failure, build policy, etc.
 * 
 */
public class BuildState {

	private final Set<IFile> addedResources;
	private final Set<IFile> changedResources;
	private final Set<IFile> deletedResources;
	private final Set<IFile> staticResources;

	private final IBuildPolicy buildPolicy;
	private final IOpenEdgeProject openedgeProject;
	private int failures;

	private IStatus status;
	private boolean aborted;
	private int buildKind;
	

	// cache of timestamps
	private static final int DEFAULT_CACHE_SIZE = 40;
	private final LRUCache<String, Long> timestampCache;

	/**
	 * Creates new instance of build state for the OpenEdge Project.<br>
	 * 
	 * @param openedgeProject OpenEdge Project to work with
	 * @param buildPolicy build policy for processing changed OpenEdge elements
	 */
	public BuildState(IOpenEdgeProject openedgeProject, IBuildPolicy buildPolicy) {
		// The sets are TreeSets ordered by the comparator, so two files that compare equal count
		// as one entry and only the first is kept.
		final BuildResourceComparator comparator = new BuildResourceComparator(openedgeProject);
		this.addedResources = new TreeSet<IFile>(comparator);
		this.changedResources = new TreeSet<IFile>(comparator);
		this.deletedResources = new TreeSet<IFile>(comparator);
		this.staticResources = new TreeSet<IFile>(comparator);
		this.openedgeProject = openedgeProject;
		this.buildPolicy = buildPolicy;

		final int cacheSize = getCacheSizePreference();
		// The timestamp cache is sized here but is read only by clearCache and toString.
		this.timestampCache = new LRUCache<String, Long>(cacheSize);
	}

	/**
	 * Creates new instance of build state for the OpenEdge Project.<br>
	 * Uses an <code>OpenEdgeProjectBuildPolicy</code> for the project.
	 * 
	 * @param openedgeProject OpenEdge Project to work with
	 */
	public BuildState(IOpenEdgeProject openedgeProject) {
		this(openedgeProject, new OpenEdgeProjectBuildPolicy(openedgeProject));
	}

	/**
	 * Get the cache size value from the plugin property.<br>
	 * If we have no positive value defined, return default size for cache.
	 * 
	 * @return int - size the cache size
	 */
	private int getCacheSizePreference() {
		int cacheSize = 0;
		try {
			String str = CorePdtUtil.getPluginProperty("com.daltelin.pdt.project", "build.cache.size");
			if (str != null) {
				cacheSize = Integer.parseInt(str);
			}
		} catch (Exception e) {
			// Do nothing
		}
		
		// A missing, unparsable, zero or negative property falls back to 40.
		if (cacheSize <= 0) {
			cacheSize = DEFAULT_CACHE_SIZE; 
		}
		
		return cacheSize;
	}

	/**
	 * Returns the count of all changes of addedResources, changedResources,
	 * deletedResources and staticResources in OpenEdge project.<br>
	 * 
	 * @return the count of all changes of OpenEdge project
	 */
	public int getChangeCount() {
		return (addedResources.size() + changedResources.size() + deletedResources.size() + staticResources.size());
	}

	/**
	 * Returns added resources of OpenEdge project
	 * 
	 * @return Set of the added resources
	 */
	public Set<IFile> getAddedResources() {
		return addedResources;
	}

	/**
	 * Returns changed resources of OpenEdge project
	 * 
	 * @return Set of the changed resources
	 */
	public Set<IFile> getChangedResources() {
		return changedResources;
	}

	/**
	 * Returns removed resources of OpenEdge project
	 * 
	 * @return Set of the removed resources
	 */
	public Set<IFile> getRemovedResources() {
		return deletedResources;
	}

	/**
	 * Retrieves build policy associated with builder
	 *
	 * @return build policy
	 */
	public IBuildPolicy getBuildPolicy() {
		return buildPolicy;
	}

	/**
	 * Returns static resources of OpenEdge project
	 * 
	 * @return Set of the static resources
	 */
	public Set<IFile> getStaticResources() {
		return staticResources;
	}

	/**
	 * Increments the number of failures during the compilation.<br>
	 * 
	 */
	public void incrementFailures() {
		this.failures++;
	}

	/**
	 * Retrieved the number of failures occurred during the OpenEdge build
	 * 
	 * @return the failure count
	 */
	public int getFailureCount() {
		return failures;
	}

	/**
	 * Returns OpenEdge Project associated with the build state
	 * 
	 * @return OpenEdge Project
	 */
	public IOpenEdgeProject getOpenEdgeProject() {
		return openedgeProject;
	}

	/**
	 * Retrieves the local timestamp of the given resource.
	 * 
	 * @param resource the file for which the timestamp is desired
	 * @return the local timestamp of the resource
	 */
	public long getMostRecentSourceDate(IFile resource) {
		return this.getFileDate(resource);
	}

	/**
	 * Returns true if the given file has changed since the last compile, i.e. if its
	 * timestamp is newer than the corresponding r-code file. Return true if we have problems handling the resource.
	 * 
	 * @param resource the file to check
	 * @return true if the given object has changed since the last compile
	 */
	public boolean hasChangedSinceCompile(IFile resource) {
		try {
			final ResourceBuildTarget buildTarget = new ResourceBuildTarget(resource);
			return hasChangedSinceCompile(buildTarget);
		} catch (Exception e) {
			// Any failure is treated as changed, so the file is rebuilt rather than skipped.
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");

			// Just in case
			return true;
		}
	}

	/**
	 * Returns true if the given <code>ResourceBuildTarget</code> has changed since the last compile, i.e. if its
	 * timestamp is newer than the corresponding r-code file. Returns true if the r-code file does not exist.
	 * 
	 * @param buildTarget the <code>ResourceBuildTarget</code> to check
	 * @return true if the given object has changed since the last compile
	 */
	public boolean hasChangedSinceCompile(ResourceBuildTarget buildTarget) {
		// Get location of a given build target
		final IPath buildTargetPath = buildTarget.getRCodeLocation();
		
		// If location does not exist then target definitely been modified
		if (buildTargetPath == null || !buildTargetPath.toFile().exists()) {
			// A null or missing r-code location always forces a rebuild.
			return true;
		}
		
		final boolean changed;

		// If source file is newer than compiled, it has changed
		if (getFileDate(buildTarget.getFile()) > getFileDate(buildTargetPath)) {
			changed = true;
		} else {
			changed = false;
		}

		return changed;
	}
	
	/**
	 * Returns the local time stamp for a file in the file system
	 * 
	 * @param fileName a fully qualified file name
	 * @return a number representing the local time stamp
	 */
	public long getFileDate(IPath fileName) {
		final long result;
		if (fileName != null) {
			final File file = fileName.toFile();
			if (file.exists()) {
				result = file.lastModified();
			} else {
				// A missing file reports 0, so it is older than any existing file.
				result = 0L;
			}
		} else {
			result = 0L;
		}
		return result;
	}

	/**
	 * Returns the local time stamp for an ABL resource in the file system
	 * 
	 * @param file IFile to retrieve local time stamp for
	 * @return a number representing the local time stamp
	 */
	public long getFileDate(IFile file) {
		return file.getLocalTimeStamp();
	}

	/**
	 * Returns the local time stamp for a file in the file system
	 * 
	 * @param fileName name of file
	 * @return a number representing the local time stamp
	 */
	public long getFileDate(String fileName) {
		final long result;
		if (fileName != null) {
			File file = new File(fileName);
			if (file.exists()) {
				result = file.lastModified();
			} else {
				result = 0L;
			}
		} else {
			result = 0L;
		}
		return result;
	}

	/**
	 * Clears the map of cached file times
	 */
	public void clearCache() {
		timestampCache.clear();
	}

	/**
	 * Abort the build with the given status
	 * 
	 * @param status reason why build is aborted
	 */
	public void abort(IStatus status) {
		if (status == null) {
			// A null status still aborts, with a generic error status in its place.
			this.status = new Status(IStatus.ERROR, "com.daltelin.pdt.project", "Build cancelled for unknown reason.");
		} else {
			this.status = status;
		}
		this.aborted = true;
	}

	/**
	 * Returns the current status of this operation in the build state, whether still ok or error encountered
	 * 
	 * @return the abort status, or OK if the build was not aborted
	 */
	public IStatus getStatus() {
		// The status is reported only after an abort; before that the result is always OK.
		if (aborted) {
			return status;
		} else {
			return Status.OK_STATUS;
		}
	}

	/**
	 * Retrieves the kind of build
	 * 
	 * @return int build kind
	 */
	public int getBuildKind() {
		return buildKind;
	}

	/**
	 * Sets information on what kind of build
	 * 
	 * @param buildKind
	 */
	public void setBuildKind(int buildKind) {
		this.buildKind = buildKind;
	}

    @Override
    public String toString() {
        return new StringBuilder("BuildState [addedResources=")
            .append(addedResources).append(", changedResources=")
            .append(changedResources).append(", deletedResources=")
            .append(deletedResources).append(", staticResources=")
            .append(staticResources).append(", buildPolicy=")
            .append(buildPolicy).append(", openedgeProject=")
            .append(openedgeProject).append(", failures=")
            .append(failures).append(", status=")
            .append(status).append(", aborted=")
            .append(aborted).append(", timestampCache=")
            .append(timestampCache).append("]")
            .toString();
    }

}
