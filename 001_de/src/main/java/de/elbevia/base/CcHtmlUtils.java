/*
 * Cleans tooltip text by running a fixed substitution table over it twice, then escaping it for
 * XML while a small set of allowed tags is protected. Those tags are swapped to temporary forms
 * before StringUtil.translateForXml and swapped back afterwards, so only other markup is escaped.
 */
package de.elbevia.base;

import net.brarara.util.StringUtil;

public class CcHtmlUtils {

	/**
	 * Paired by index with NEW_STRINGS; both arrays hold 16 entries.
	 */
	private static final String[] STRINGS_TO_REPLACE	= {"<html>", "</html>", "<body>", "</body>",
	"", "size=\"-1\"", "size=\"+1\"", "", "", "<font >", "</font>", "'",
	"", "", "", ""
};

	private static final String[] NEW_STRINGS			= {"", "", "", "", "", "",
	"", "", "", "", "", "", "", "", "", ""
};

	/**
	 * Allowed tags and their temporary forms, paired by index.
	 */
	private static final String[] TAG_MAPPER_ORIG 		= {"", "", "", "", ""};
	private static final String[] TAG_MAPPER_TEMP		= {"", "", "", "", ""};
	/**
	 * <p>Description: HTML-Teile aus einem String entfernen oder ersetzen.</p>
	 ****************************************************************************
	 * @param original Original-String, der geparst werden soll.
	 * @return normalisierten String
	 ****************************************************************************
	 */
	public static String normalizeToolTip (String original)
	{
		String original2		= StringUtil.substString(original, CcHtmlUtils.STRINGS_TO_REPLACE, CcHtmlUtils.NEW_STRINGS);
		// A second pass catches matches that only appear after the first replacements.
		String original3		= StringUtil.substString(original2, CcHtmlUtils.STRINGS_TO_REPLACE, CcHtmlUtils.NEW_STRINGS);

	    while (original3.startsWith("") )
		{
			original3	= original3.substring(5);
		}

	    //Tags umbennen, die mit erlaubt sind
	    original3		= StringUtil.substString	(original3, CcHtmlUtils.TAG_MAPPER_ORIG, CcHtmlUtils.TAG_MAPPER_TEMP);
		// Runs while the allowed tags are in temporary form; the next step restores them.
		original3		= StringUtil.translateForXml (original3);
		original3		= StringUtil.substString	(original3, CcHtmlUtils.TAG_MAPPER_TEMP, CcHtmlUtils.TAG_MAPPER_ORIG);

	    return  original3;
	}

	private CcHtmlUtils() {}
}
