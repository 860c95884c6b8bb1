/*
 * An interface that holds only constants: major and minor version numbers, a version date string,
 * a beta flag and three build-info strings, all fixed when compiled.
 */
package de.elbevia.ccuser2;

public interface CcUser2History {

	public static final int MAJOR_VERSION = 1;
	public static final int MINOR_VERSION = 1;
	public static final String VERSION_DATE = "2016.09.07"; //$NON-NLS-1$
	public static final boolean ISBETA = false;
	public static final String RMD_BUILD = "##CC_BUILD##"; //$NON-NLS-1$
	public static final String RMD_BUILD_USER_ID = "##CC_BUILD_USER_ID##"; //$NON-NLS-1$
	public static final String RMD_BUILD_MACHINE_ID = "##CC_BUILD_MACHINE_ID##"; //$NON-NLS-1$

}
