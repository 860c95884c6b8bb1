package com.daltelin.pdt.platform.util;

import java.io.File;
import java.io.IOException;

/**
 * Checks on the runtime installation (the DLC folder) that tools built on it rely on.
 */
public class SSoTPdtUtil {
	/**
	 * Only static checks; not to be instantiated.
	 */
	private SSoTPdtUtil() {
	}

	/**
	 * The DLC home must be a readable folder, since the module reads the runtime from it.
	 * 
	 * @param dlcHome the runtime installation's folder
	 * @param moduleName module that asks, for the message
	 * @param callerName class that asks, for the message
	 * @throws IOException when the folder is missing or unreadable
	 */
	public static void validateDLCForSSot(String dlcHome, String moduleName, String callerName) throws IOException {
		// A null dlcHome makes File throw NullPointerException instead of the IOException below.
		File dlc = new File(dlcHome);
		// isDirectory is false for a missing path or a plain file, so this one test covers
		// missing, non-folder and unreadable.
		if (!dlc.isDirectory() || !dlc.canRead()) {
			throw new IOException(moduleName + " (" + callerName + "): DLC home '" + dlcHome
					+ "' is not a readable folder. Provide the runtime installation using -DdlcHome");
		}
	}
}
