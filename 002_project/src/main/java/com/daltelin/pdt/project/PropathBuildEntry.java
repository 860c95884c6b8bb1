package com.daltelin.pdt.project;

/**
 * The build output folder of a source propath entry ("" is the default destination), and, while
 * it is edited, its earlier path and whether it changed.
 */
public class PropathBuildEntry {
	private String path = ""; //$NON-NLS-1$
	private String oldPath;
	private PropathEntry parentEntry;
	private boolean buildChanged;

	public PropathBuildEntry(String path) {
		setPath(path);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		// Null is stored as "", the default destination, so getPath never returns null; oldPath
		// has no such default.
		this.path = path == null ? "" : path; //$NON-NLS-1$
	}

	public String getOldPath() {
		return oldPath;
	}

	public void setOldPath(String oldPath) {
		this.oldPath = oldPath;
	}

	public PropathEntry getParentEntry() {
		return parentEntry;
	}

	public void setParentEntry(PropathEntry parentEntry) {
		this.parentEntry = parentEntry;
	}

	public boolean hasBuildChanged() {
		return buildChanged;
	}

	public void setBuildChanged(boolean buildChanged) {
		this.buildChanged = buildChanged;
	}
}
