package de.elbevia.base;

import java.io.File;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.List;

import net.brarara.util.GenLog;
import net.brarara.util.GenSaxDescriptor;
import net.brarara.util.GenSaxEnabled;
import net.brarara.util.GenSaxObjectFactory;
import net.brarara.util.StringUtil;

/*
 * CcResourceBundleEntry is used to store the tripel key, value and default value of a resource bundle entry. It is not
 * loaded for every single bundle entry. Entries are created only for nls support, e.g. copy nls entries from ressource
 * bundle into an xml file for nls translation. => only values with an underlying xml file are used for that nls support.
 */
public class CcResourceBundleEntry implements GenSaxEnabled
{
	/**
	 * Twenty arguments, matching the placeholder check loop that covers {0} to {19}.
	 */
	private static final String TEST_STRING[] =
	{ "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0" };
	private static GenSaxObjectFactory objectFactory = null;
	private static final String[] negativList = new String[]
	{ ".Maske", ".MaskeMin", ".MaskeMax", ".Icon", ".Domain", ".Id", ".Parent", ".CheckDataClass" };

	private String statusInXml = "err";
	private String key = null;
	private String status = "err";
	private String defaultValue = null;
	private String value = null;

	private CcResourceBundleEntry()
	{
	}

	public CcResourceBundleEntry(String key1, String status1) throws Exception
	{
		this(key1, status1, null, null);
		// checkStatus has already run, since this() comes first; with no default value it has
		// reset status to "err", so only statusInXml keeps "nocheck".
		if (status1.equals("nocheck"))
		{
			statusInXml = status1;
		}
	}

	/**
	 * The entry is created with the given value; its status is derived by checkStatus.
	 */
	public CcResourceBundleEntry(String key1, String defaultValue1, String value1) throws Exception
	{
		this(key1, "err", defaultValue1, value1);
	}

	public CcResourceBundleEntry(String key1, String status1, String defaultValue1, String value1) throws Exception
	{
		if (key1 == null)
			throw new NullPointerException("key");

		key = key1;
		status = status1;
		defaultValue = defaultValue1;
		value = value1;
		checkStatus();
	}

	/**
	 * @see net.brarara.util.GenSaxEnabled#getGenSaxDescriptor()
	 */
	public GenSaxDescriptor getGenSaxDescriptor() throws SecurityException, NoSuchMethodException
	{
		return new GenSaxDescriptor("cc:property", this.getClass(), new String[]
		{ "key", "status" }).addElement("defaultvalue", "setDefaultValue").addElement("value", "setValue");
	}

	/**
	 * Gets the defaultValue
	 * 
	 * @return Returns a String
	 */
	public String getDefaultValue()
	{
		return defaultValue;
	}

	/**
	 * Gets the value
	 * 
	 * @return Returns a String
	 */
	public String getValue()
	{
		return value;
	}

	public String getKey()
	{
		return key;
	}

	/**
	 * Gets the status
	 * 
	 * @return Returns a String
	 */
	public String getStatus()
	{
		return status;
	}

	/**
	 * @return Returns the statusInXml.
	 */
	public String getStatusInXml()
	{
		return statusInXml;
	}

	public void setValue(String value1) throws Exception
	{
		value = value1;
		checkStatus();
	}

	public void setValue(String value1, String status1) throws Exception
	{
		value = value1;
		if (status1 != null)
		{
			status = status1;
		}
		checkStatus();
	}

	private boolean valueEqualsDefaultValue()
	{
		return (value != null && defaultValue != null) ? (defaultValue.equals(value)) : false;
	}

	/**
	 * Sets the defaultValue
	 * 
	 * @param defaultValue1
	 *            The defaultValue to set
	 */
	public void setDefaultValue(String defaultValue1) throws Exception
	{
		defaultValue = defaultValue1;
		checkStatus();
	}

	/**
	 * checkStatus.
	 * 
	 * @throws Exception
	 */
	private void checkStatus() throws Exception
	{
		// With no default value the status is always "err", even for "nocheck".
		if (defaultValue == null)
		{
			status = "err";
			return;
		}
		if (!status.equals("nocheck"))
		{
			// no values with length 0
			if (value != null && value.trim().length() < 1 && defaultValue.trim().length() > 0)
				value = null;

			if (value == null)
				status = "err";
			else
			{
				// different values are ok ?
				if (!defaultValue.equals(value))
					status = "ok";
				else
					status = "err";
			}
			// check the {i
			if (status.equals("ok"))
			{
				// Placeholders are checked in order from {0}, stopping at the first one absent
				// from the default; a gap such as {0},{2} leaves {2} unchecked.
				for (int i = 0; i < 20; i++)
				{
					String prefix = "{" + i;
					if (defaultValue.indexOf(prefix) < 0)
					{
						break;
					}
					if (value.indexOf(prefix) < 0)
					{
						status = "err";
						break;
					}
				}
				// check the value
				try
				{
					// Values under ".Regex" keys are not valid MessageFormat patterns, so they
					// skip the format test; a format failure is logged and rethrown with status
					// "err".
					if (!key.endsWith(".Regex"))
						MessageFormat.format(value, TEST_STRING);
				}
				catch (Exception ex)
				{
					GenLog.dumpErrorMessage(ex.getLocalizedMessage() + " Key=" + getKey() + " value=" + value);
					GenLog.dumpException(ex);
					status = "err";
					throw ex;
				}
			}
		}
	}

	/**
	 * Use this routine to check entry should be written in nls files
	 * 
	 * @return
	 */
	public boolean mustBeWritten()
	{
		boolean ret = true;
		// Entries that are untranslated or equal to the default are skipped only for technical
		// keys in negativList.
		if (value == null || valueEqualsDefaultValue())
		{
			for (int i = 0; i < negativList.length; i++)
			{
				if (key.endsWith(negativList[i]))
				{
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	public boolean isStatusError()
	{
		return status.equals("err");
	}

	public void toXml(PrintWriter bpw)
	{
		bpw.println();
		bpw.println("  <cc:property key=\"" + getKey() + "\" status=\"" + getStatus() + "\">");
		if (defaultValue != null)
		{
			bpw.println("    <defaultvalue>" + toElement(getDefaultValue()) + "</defaultvalue>");
		}
		bpw.println("    <value>" + toElement(getValue() != null ? getValue() : "") + "</value>");
		bpw.println("  </cc:property>");
	}
	
	/**
	 * Check value for some tags and decide it should be as simple string or with CDATA section
	 * 
	 * @param pValue
	 * @return
	 */
	private String toElement(String pValue)
	{
		// Markup such as <html, <p or <br is wrapped in CDATA instead of escaped; a value
		// containing "]]>" would still break the CDATA section.
		String sVal = pValue.toLowerCase();
		int ixStart = sVal.indexOf("<html");
		if (ixStart<0)
			ixStart = sVal.indexOf("<p");
		if (ixStart<0)
			ixStart = sVal.indexOf("<br");
		
		return ixStart<0 ? StringUtil.translateForXml(pValue) : "<![CDATA[" + pValue + "]]>";
	}

	/**
	 * loadResBundleEntrysFromXmlFile.
	 * 
	 * @param ppIn
	 * @return
	 * @throws Exception
	 */
	public static List loadResBundleEntrysFromXmlFile(File ppIn) throws Exception
	{
		File reader = ppIn;
		// A copy under the "nlsXmlUserDir" subdirectory (default "user") beside the file takes
		// precedence over the file itself.
		if (ppIn.getParentFile() != null && ppIn.getParentFile().exists())
		{
			// get user Subdirectory for nls xml
			String sUserDir = System.getProperty("nlsXmlUserDir", "user");
			String sFilePath = ppIn.getPath().substring(ppIn.getParentFile().getPath().length() + 1);

			File rr = new File(ppIn.getParent() + File.separator + sUserDir + File.separator + sFilePath);
			if (rr.exists())
				reader = rr;
		}

		if (!reader.exists())
		{
			return null;
		}

		if (GenLog.isTracelevel(GenLog.TRACE_INFO))
		{
			GenLog.dumpInfoMessage("CcResourceBundleEntry.loadResBundleEntrysFromXmlFile:" + reader.getAbsolutePath());

		}

		// The factory is created lazily without synchronization and shared by all calls.
		if (objectFactory == null)
			objectFactory = new GenSaxObjectFactory(new CcResourceBundleEntry());

		return objectFactory.parse(reader);
	}
	
	/**
	 * clearDefaultValue
	 */
	public void clearDefaultValue()
	{
		this.defaultValue = null;
		this.status="err";
	}
}
