package net.brarara.util;

import java.util.GregorianCalendar;

public class Version
{

	private String	programName	= "anonymous";
	private int		majorVersion	= 0;
	private int		minorVersion	= 0;
	private String	versionDate	= "00.00.0000";

	////////////////////
	//
	// Only for internal use !
	//
	private Version()
	{
	}

	public Version(String programName,
					int majorVersion,
					int minorVersion,
					String versionDate)
	{
		// A null name or date keeps the defaults anonymous and 00.00.0000, so the log and the
		// version texts never print null.
		if (programName != null)
			this.programName = programName;
		if (versionDate != null)
			this.versionDate = versionDate;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		// Uses the fields after default substitution, e.g. new Version("Tool", 2, 5, null) logs
		// "Tool Version 2.5 from 00.00.0000 loaded.".
		GenLog.dumpVersionMessage(this.programName
						+ " Version "
						+ majorVersion
						+ "."
						+ minorVersion
						+ " from "
						+ this.versionDate
						+ " loaded.");
	}

	// public method
	
	public String getProgramName() {
		return programName;
	}

	/**
	 * For the example above this gives "Tool V2.5 00.00.0000", without the word "from" used by
	 * dumpTitle.
	 */
	public String getVersionText() {
		return programName
				+ " V"
				+ majorVersion
				+ "."
				+ minorVersion
				+ " "
				+ versionDate;
	}
	// Title

	public void dumpTitle()
	{
		GregorianCalendar cal = new GregorianCalendar();
		GenLog.dumpMessage(
			programName
				+ " V"
				+ majorVersion
				+ "."
				+ minorVersion
				+ " from "
				+ versionDate);
		GenLog.dumpMessage(getCopyrightString());
		GenLog.dumpMessage("----------------------------------------------------------------------");
	}

	public static String getCopyrightString()
	{
		// The end year is read from the current calendar on every call, so the text changes with
		// the clock.
		return "Copyright (c) 1997-"
			+ GregorianCalendar
				.getInstance()
				.get(GregorianCalendar.YEAR)
			+ " Acme Widgets Inc. All rights reserved.";
	}

	public static String getApacheString()
	{
		return "This product includes software developed by the<br>"
			+ "Apache Software Foundation <a href=\"http://apache.org/\">http://apache.org/</a>";
	}
}
