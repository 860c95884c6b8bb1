package com.galletro.openedge.dependencymodule.generate.delta;

import com.google.gson.annotations.Expose;

import java.util.Objects;

/**
 * An include file that a file reads, directly or nested, and the relative path it is named by.
 * Two are the same when their location and relative path are.
 */
public class DMIncludeFile {
	@Expose
	private DMFile file;
	@Expose
	private String relativePath;

	public DMIncludeFile(String location, String hashString, String relativePath) {
		this.file = new DMFile(location, hashString);
		this.relativePath = relativePath;
	}

	public DMFile getFile() {
		return file;
	}

	public String getRelativePath() {
		return relativePath;
	}

	@Override
	public boolean equals(Object obj) {
		// The checksum is not part of equality, so the same include with changed content still
		// equals the old one.
		return obj instanceof DMIncludeFile other && Objects.equals(file.getLocation(), other.file.getLocation())
				&& Objects.equals(relativePath, other.relativePath);
	}

	@Override
	public int hashCode() {
		return Objects.hash(file.getLocation(), relativePath);
	}
}
