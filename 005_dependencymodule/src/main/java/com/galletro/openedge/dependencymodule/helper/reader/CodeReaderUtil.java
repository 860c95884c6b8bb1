package com.galletro.openedge.dependencymodule.helper.reader;

/**
 * Helpers for values read from r-code.
 */
public final class CodeReaderUtil {
	private CodeReaderUtil() {
	}

	/**
	 * An extent as the code model keeps it: r-code marks "no extent" with a negative number, which
	 * becomes 0.
	 */
	public static int getCorrectedExtent(int extent) {
		// E.g. -1 becomes 0, while 5 stays 5.
		return Math.max(extent, 0);
	}
}
