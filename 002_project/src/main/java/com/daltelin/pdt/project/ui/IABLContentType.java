package com.daltelin.pdt.project.ui;

/**
 * List of known ABL content types (file types).
 *
 */
public interface IABLContentType {
	/**
	 * Content type id for ABL source files.
	 */
	public static final String ABL_CONTENT_TYPE = "com.daltelin.pdt.text.abl";
}
