/*
 * Turns a string into a sort key by replacing the character sequences listed in the Res bundle. On
 * the first call, translateForSort builds three parallel char tables from the bundle. It then
 * passes the string, the source table and either the original or lower-cased destination table to
 * StringUtil.substString. Any failure is logged, and a copy of the input is returned.
 */
package net.brarara.util;

import java.util.ResourceBundle;

/**
 * Utility class providing Methods for e.g. sorting of strings
 */
public class StringNlsUtil {
	
	private static ResourceBundle resUtil = ResourceBundle.getBundle("net.brarara.util.Res");
	
	private static    char[][] sortQuelle      = null;
	private static    char[][] sortZiel        = null;
	private static    char[][] sortZielLower   = null;
		
	public final static String translateForSort(String sourceStr, boolean toLowerCase) {
		try {
			if (sortQuelle==null) {
				String[] source      	 = (String[])resUtil.getObject("SortTranslationSource");
				String[] destination 	 = (String[])resUtil.getObject("SortTranslationDestination");
				sortQuelle    = new char[source.length][];
				sortZiel      = new char[source.length][];
				sortZielLower = new char[source.length][];
				// The destination array needs at least as many entries as the source array;
				// otherwise indexing throws and the input comes back unchanged.
				for (int i=0;i<source.length;i++) {
					sortQuelle   [i] = source     [i].toCharArray();
					sortZiel     [i] = destination[i].toCharArray();
					sortZielLower[i] = destination[i].toLowerCase().toCharArray();
				}
			}
			return StringUtil.substString(sourceStr.toCharArray(),sortQuelle, toLowerCase ? sortZielLower : sortZiel, toLowerCase);
		} catch (Exception ex) {
			GenLog.dumpException(ex, "", false, false);
			return new String(sourceStr);
		}
	}
}
