package de.elbevia.base;

import net.brarara.util.GenLog;

public class CcSerialUtil
{
	/**
	 * Return com port prefix for windows or linux, otherwise com
	 *
	 */
	public final static String getComPortPrefix()
	{
		// Unknown systems are logged and fall back to "com"; only the log call belongs to the
		// final else.
		if (CcUtils.isWindows())
			return "com";
		else if (CcUtils.isLinux())
			return "/dev/ttyS";
		else
			GenLog.dumpErrorMessage("getComPortPrefix: os not supported !!! os=" + System.getProperty("os.name") + " ; set result to com");
			return "com";
	}

}
