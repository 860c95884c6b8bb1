package com.galletro.openedge.dependencymodule;

import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * One propath entry: its location, its kind and the folder its compiled code is written to.
 */
public class PropathDetails {
	private final String pathString;
	private final PropathKind kind;
	private final String outputLocation;

	public PropathDetails(String path, PropathKind kind) {
		this(path, kind, null);
	}

	public PropathDetails(String path, PropathKind kind, String outputLocation) {
		// Normalized once here so later comparisons, such as in hasDefaultOutputLocation, compare
		// normalized forms.
		this.pathString = GraphUtil.getNormalizedPathString(path);
		this.kind = kind;
		// A null or blank output becomes empty, never null, so the getters and the check below
		// need no null test.
		this.outputLocation = outputLocation == null || outputLocation.isBlank() ? ""
				: GraphUtil.getNormalizedPathString(outputLocation);
	}

	public String getPathString() {
		return pathString;
	}

	public Path getPath() {
		return Paths.get(pathString);
	}

	public PropathKind getKind() {
		return kind;
	}

	/**
	 * Empty when no output location was given.
	 */
	public String getOutputLocationString() {
		return outputLocation;
	}

	public Path getOutputLocationPath() {
		return Paths.get(outputLocation);
	}

	/**
	 * Compiled code written beside the source is the default; such an output folder holds the
	 * sources themselves and so is never skipped.
	 */
	public boolean hasDefaultOutputLocation() {
		// Both strings went through GraphUtil.getNormalizedPathString, so this equals compares
		// normalized forms.
		return outputLocation.isEmpty() || outputLocation.equals(pathString);
	}

	@Override
	public String toString() {
		return "PropathDetails [path=" + pathString + ", kind=" + kind + ", output=" + outputLocation + "]";
	}
}
