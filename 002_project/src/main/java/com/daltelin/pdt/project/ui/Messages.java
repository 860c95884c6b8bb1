/*
 * Holds the translated strings for the module property page. The static block makes NLS fill each
 * public static String field from the bundle entry whose key equals the field name, before any
 * field is read.
 */
package com.daltelin.pdt.project.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Messages for the module property page.
 * 
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.daltelin.pdt.project.ui.messages"; //$NON-NLS-1$

	public static String OpenEdgeModulePropertyPage_add_label;

	public static String OpenEdgeModulePropertyPage_module_name_blank_error;

	public static String OpenEdgeModulePropertyPage_path_exists_dialog_title;

	public static String OpenEdgeModulePropertyPage_path_exists_error;

	public static String OpenEdgeModulePropertyPage_remove_label;

	public static String OpenEdgeModulePropertyPage_select_path_dlg_message;

	public static String OpenEdgeModulePropertyPage_select_path_dlg_title;

	public static String OpenEdgeModulePropertyPage_update_modules_job_name;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is used only for its static fields.
	 */
	private Messages() {
	}
}
