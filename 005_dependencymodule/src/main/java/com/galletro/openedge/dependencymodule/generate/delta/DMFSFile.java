package com.galletro.openedge.dependencymodule.generate.delta;

/**
 * A file found on disk under a propath entry: its location and checksum, its path relative to
 * that entry and the entry's position in the propath.
 */
public class DMFSFile {
	private final DMFile file;
	private final String relativePath;
	/**
	 * Boxed, but always set from an int, so never null.
	 */
	private final Integer propathOrder;

	public DMFSFile(String location, String hashString, String relativePath, int propathOrder) {
		this.file = new DMFile(location, hashString);
		this.relativePath = relativePath;
		this.propathOrder = propathOrder;
	}

	public DMFile getFile() {
		return file;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public Integer getPropathOrder() {
		return propathOrder;
	}

	@Override
	public String toString() {
		return "DMFSFile [" + file + ", relativePath=" + relativePath + ", propathOrder=" + propathOrder + "]";
	}
}
