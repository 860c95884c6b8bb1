/*
 * Builds version text from the numbers, date, build, user and machine ids passed to the
 * constructor. The long form adds the date and build, plus the user and machine ids when info
 * tracing is on. The short form keeps only the version number, the optional extension and the
 * release-candidate marker.
 */
package de.elbevia.ccuser2;

import net.brarara.util.GenLog;

public class CcUser2Version {

	private static final String RELEASE_CANDIDATE = "RELEASE CANDIDATE"; //$NON-NLS-1$
	private int versionMajor = 0;
	private int versionMinor = 0;
	private String versionDate = null;
	private String build = null;
	private String userID = null;
	private String machineID = null;
	private String extVersionID = null;
	private boolean isBeta = false;

	public CcUser2Version( int major, int minor, String date, String build, String userid, String machineid, boolean isBeta ) {
		this.versionMajor = major;
		this.versionMinor = minor;
		this.build = build;
		this.versionDate = date;
		this.userID = userid;
		this.machineID = machineid;
		this.isBeta = isBeta;
	}

	/**
	 * Appended right after the minor number with no separator, so ".3" yields " V1.1.3".
	 */
	public void setExtVersionID( String extVersionID ) {
		this.extVersionID = extVersionID;
	}
	
	/**
	 * With major 1, minor 1, no extension, date d, build b, no beta and info tracing off, this
	 * gives " V1.1 build:d-b", with a leading space.
	 */
	public String getVersionString() {
		String version = " V"+this.versionMajor+"."+this.versionMinor + ( extVersionID != null ? extVersionID : "" ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+" build:"+this.versionDate+"-"+this.build; //$NON-NLS-1$ //$NON-NLS-2$
		if( GenLog.isTracelevel( GenLog.TRACE_INFO ) ) {
			version += "( "+this.userID+"/"+this.machineID+" )" ; //$NON-NLS-1$ //$NON-NLS-2$
		}
		version += ( ( isBeta ) ? " " + RELEASE_CANDIDATE : "" ); //$NON-NLS-1$ //$NON-NLS-2$

		return version;
	}

	/**
	 * With beta set, major 1 and minor 1, this gives " V1.1 RELEASE CANDIDATE".
	 */
	public String getVersionStringShort() {
		String version = " V"+this.versionMajor+"."+this.versionMinor + ( extVersionID != null ? extVersionID : "" ) //$NON-NLS-1$ //$NON-NLS-2$
		+( ( isBeta ) ? " " + RELEASE_CANDIDATE : "" ); //$NON-NLS-1$ //$NON-NLS-2$
		return version;
	}
}
