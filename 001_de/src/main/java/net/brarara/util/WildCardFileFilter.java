package net.brarara.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Dateinamen-Filter mit Platzhaltern: * fuer beliebig viele Zeichen, ? fuer genau eines;
 * Gross-/Kleinschreibung wird nicht unterschieden. "*.*" verlangt einen Punkt im Namen.
 */
public class WildCardFileFilter implements FilenameFilter {
	private String pattern;

	public WildCardFileFilter(String pattern) {
		// The pattern is lowercased once here. The name is lowercased on each call.
		this.pattern = pattern.toLowerCase();
	}

	public boolean accept(File dir, String name) {
		return matches(pattern, 0, name.toLowerCase(), 0);
	}

	private static boolean matches(String p, int pi, String s, int si) {
		while (pi < p.length()) {
			char c = p.charAt(pi);
			if (c == '*') {
				// '*' tries every split, from zero characters up to the rest of the name, and
				// backtracks on failure.
				for (int k = si; k <= s.length(); k++) {
					if (matches(p, pi + 1, s, k)) {
						return true;
					}
				}
				return false;
			}
			if (si >= s.length() || (c != '?' && c != s.charAt(si))) {
				return false;
			}
			pi++;
			si++;
		}
		// Once the pattern is used up, it is a match only if the name is used up too. Example:
		// "*.txt" rejects "a.txt.bak".
		return si == s.length();
	}
}
