/*
 * Applies a string transformation through filterString. The base class returns its input
 * unchanged, and three shared anonymous subclasses delegate to StringUtil for XML or command
 * translation.
 */
package de.elbevia.base;

import net.brarara.util.StringUtil;

public class CcStringFilter
{
	public static final CcStringFilter TRANSLATE_FOR_XML_FILTER = new CcStringFilter()
	{
		public String filterString(String pVal)
		{
			return StringUtil.translateForXml(pVal);
		}
	};
	
	
	public static final CcStringFilter TRANSLATE_FOR_COMMAND_FILTER = new CcStringFilter()
	{
		public String filterString(String pVal)
		{
			String sRet = null;
			// Null input returns null without calling StringUtil. The two command filters differ
			// only in the flag they pass: true here and false in the other.
			if (pVal!=null)
				sRet = StringUtil.translateForCommand(pVal, true);
			return sRet;
		}
	};

	public static final CcStringFilter TRANSLATE_FROM_COMMAND_FILTER = new CcStringFilter()
	{
		public String filterString(String pVal)
		{
			String sRet = null;
			if (pVal!=null)
				sRet = StringUtil.translateForCommand(pVal, false);
			return sRet;
		}
	};
	

	/**
	 * Returns the string unchanged; subclasses apply their filter
	 * @param pData
	 * @return
	 */
	public String filterString(String pData)
	{
		return pData;
	}
	
}
