package com.daltelin.pdt.project;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of this package, read from com/daltelin/pdt/project/messages.properties; a key with no
 * text there is answered as "!key!".
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.daltelin.pdt.project.messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
		} catch (MissingResourceException e) {
			// A missing key "a.b" gives "!a.b!" instead of an exception.
			return '!' + key + '!';
		}
	}
}
