package com.daltelin.pdt.project.module;

/**
 * Describes a path associated with an OpenEdge Module
 *
 */
public class ModulePath {
	private String path;
	/**
	 * The constructor always overwrites this default.
	 */
	private boolean shouldPublish = true;
	
	/**
	 * Creates a ModulePath object for the path.
	 * 
	 * @param path relative to the project
	 * @param shouldPublish whether this path should be processed when publishing
	 */
	public ModulePath(String path, boolean shouldPublish) {
		if (path == null)
		{
			throw new IllegalArgumentException("path may not be null");
		}
		this.path = path;
		this.shouldPublish = shouldPublish;
	}

	/**
	 * Returns the path relative to the full path of the project.
	 */
	public String getPath() {
		return path;
	}
	
	/**
	 * Returns whether this path should be processed when publishing
	 */
	public boolean shouldPublish() {
		return shouldPublish;
	}

	@Override
	public String toString() {
		return path;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality needs both the same path and the same publish flag.
		if (obj instanceof ModulePath) {
			ModulePath mp = (ModulePath) obj;
			if (mp.shouldPublish() != this.shouldPublish()) {
				return false;
			}
			if (!mp.getPath().equals(this.getPath())) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The hash uses the path only. This stays consistent with equals, because equal objects
		// always share a path.
		return path.hashCode();
	}

	public void setPath(String path) {
		this.path = path;
	}

	

}
