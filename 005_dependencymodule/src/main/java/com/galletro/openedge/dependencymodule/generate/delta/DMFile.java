package com.galletro.openedge.dependencymodule.generate.delta;

import com.google.gson.annotations.Expose;

/**
 * A file by its location and the checksum of its content.
 */
public class DMFile {
	/**
	 * Both fields are exposed, so both go into the stored ignored-files JSON.
	 */
	@Expose
	private String location;
	@Expose
	private String hashString;

	public DMFile(String location, String hashString) {
		this.location = location;
		this.hashString = hashString;
	}

	public String getLocation() {
		return location;
	}

	public String getHashString() {
		return hashString;
	}

	@Override
	public String toString() {
		// The checksum is left out of the text.
		return "DMFile [location=" + location + "]";
	}
}
