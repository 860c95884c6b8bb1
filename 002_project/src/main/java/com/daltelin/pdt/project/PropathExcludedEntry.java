/*
 * Holds a source directory's excluded paths as one string joined by "¦". removeEntries splits that
 * string, drops one matching path and joins the rest again. SEPARATOR is the regex form of the
 * separator used for split, and SEPARATOR_CHAR is used for joining.
 */
package com.daltelin.pdt.project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Assert;

public class PropathExcludedEntry {
	private String excludedEntry = ""; //$NON-NLS-1$
	public final static String SEPARATOR_CHAR = "¦";
	/**
	 * split takes a regex, so the separator is escaped to be matched literally.
	 */
	public final static String SEPARATOR = "\\" + SEPARATOR_CHAR;
	public final static String PATH_SEPARATOR = "/"; //$NON-NLS-1$

	public PropathExcludedEntry(String excludedList) {
		this.setExcludedEntry(excludedList);
	}
	
	public void setExcludedEntry(String excludedPaths) {
		Assert.isNotNull(excludedPaths);
		this.excludedEntry = excludedPaths;
	}
	
	public String getExcludedEntryString() {
		return excludedEntry;
	}

	public void removeEntries(String removePath) {
		if (removePath != null) {
			// For example, "a¦b¦c" splits into [a, b, c], and removing "b" rejoins the rest as
			// "a¦c".
			String[] excludePlatformArray = excludedEntry.split(SEPARATOR);
			List<String> excludePlatformList = new ArrayList<String>(Arrays.asList(excludePlatformArray));
			// Only the first exact, case-sensitive match is removed. When there is no match, the
			// stored string is left as it was.
			int removeIndex = excludePlatformList.indexOf(removePath);
			if (removeIndex != -1) {
				excludePlatformList.remove(removeIndex);

				StringBuilder sb = new StringBuilder();
				for (String string : excludePlatformList) {
					sb.append(string);
					sb.append(PropathExcludedEntry.SEPARATOR_CHAR);
				}
				int size = sb.length();	
				// Removes the trailing separator left by the join loop. When the list is empty the
				// result is "".
				if (size >= 1)
					excludedEntry = sb.deleteCharAt(size-1).toString();
				else
					excludedEntry = sb.toString();
			}
		}
	}
}
