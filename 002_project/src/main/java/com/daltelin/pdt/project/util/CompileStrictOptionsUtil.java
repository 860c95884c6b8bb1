package com.daltelin.pdt.project.util;

/**
 * Contains helper methods for strict compile options
 *
 */
public class CompileStrictOptionsUtil {
	public static final String C_REQUIRE_FULL_NAMES = "Require full names";
	public static final String C_REQUIRE_FIELD_QUALIFIERS = "Require field qualifiers";
	public static final String C_REQUIRE_FULL_KEYWORDS = "Require full keywords";
	public static final String C_REQUIRE_RETURN_VALUES = "Require return values";
	
	public static final String C_IGNORE = "Ignore";
	public static final String C_WARNING = "Warning";
	public static final String C_ERROR = "Error";
	
	public static final String WARNING = "Warning";
	public static final String ERROR = "Error";
	
	public static final String TRUE = "true";

	/**
	 * This is a constants and helper holder and must never be instantiated.
	 */
	private CompileStrictOptionsUtil() {
		throw new IllegalStateException("CompileStrictOptionsUtil class");
	}

	/**
	 * Returns Error or Warning for a matching value (ignoring case),
	 * Ignore for any other value including null.
	 * 
	 * @param value
	 * @return
	 */
	public static String handleValue(String value) {
		// For example "error" gives "Error", while null or "info" gives "Ignore".
		if (ERROR.equalsIgnoreCase(value)) {
			return ERROR;
		} else if (WARNING.equalsIgnoreCase(value)) {
			return WARNING;
		}
		return C_IGNORE;
	}
}
