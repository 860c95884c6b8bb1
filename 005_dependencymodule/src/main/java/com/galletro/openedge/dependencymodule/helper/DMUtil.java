package com.galletro.openedge.dependencymodule.helper;

/**
 * Helpers for the dependency module's file bookkeeping.
 */
public class DMUtil {
	private DMUtil() {
	}

	/**
	 * Checksum of the file at the given location, or null when it cannot be read.
	 */
	public static String getCheckSum(String location) {
		// Delegates, so checksums from here and from GraphUtil agree.
		return GraphUtil.getChecksumForFile(location);
	}
}
