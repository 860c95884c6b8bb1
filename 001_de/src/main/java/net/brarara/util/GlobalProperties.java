/*
 * Keeps one process-wide key/value store: every static method works on a single shared Properties
 * instance, so a value set through setProperty is seen by all later lookups, listings and name
 * enumerations. The private constructor means callers never create an instance.
 */
package net.brarara.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

public class GlobalProperties {

	public static final String GLOBAL_APPLET_SERVER          = "GlobalAppletServer";
	public static final String GLOBAL_APPLET_DOCUMENT_BASE   = "GlobalAppletDocumentBase";
	public static final String GLOBAL_APPLET_CODE_BASE       = "GlobalAppletCodeBase";
	
	/**
	 * Properties used in various parts of the application
	 */
	private static final Properties props = new Properties();
	
	private GlobalProperties() {}
	
	public static String getProperty(String key) {
		return  props.getProperty(key);
	}
	
	public static String getProperty(String key, String defaultValue) {
		return  props.getProperty(key, defaultValue);
	}

	public static void list(PrintStream out) {
		props.list(out);
		
	}
	
	public static void list(PrintWriter out) {
		props.list(out);
	}

	public static Enumeration propertyNames() {
		return props.propertyNames();
	}

	/**
	 * Returns the value previously stored under key, or null if there was none.
	 */
	public static Object setProperty(String key, String value) {
		return props.setProperty(key, value);
	}
	
}
