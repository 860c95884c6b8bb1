/*
 * Supplies the wizard and dialog text of the project plug-in as public static String fields, which
 * the NLS base class fills in when the class is first initialized. Static fields initialize in
 * textual order, so BUNDLE_NAME and RESOURCE_BUNDLE are set before the static block calls
 * NLS.initializeMessages, which gives each field the value stored under a key equal to that
 * field's name. Callers read the fields directly, for example
 * Messages.ServerSelectionWizardPage_page_title, and the private constructor means the class is
 * never instantiated.
 */
package com.daltelin.pdt.project.wizards;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * Helper class to get NLSed messages.
 */
public class Messages extends NLS {
	/**
	 * Base name resolved on the class path as
	 * com/daltelin/pdt/project/wizards/messages.properties, with locale variants such as
	 * messages_fr.properties chosen by the usual ResourceBundle and NLS lookup. RESOURCE_BUNDLE
	 * and the static block both use this one name, so changing it moves every lookup.
	 */
	private static final String BUNDLE_NAME = "com.daltelin.pdt.project.wizards.messages"; //$NON-NLS-1$

	/**
	 * Each field name is also its key in the properties file. The part before the underscore names
	 * the wizard, page or dialog that shows the text, and the part after it names the string.
	 * Renaming a field without renaming its key leaves the field without its text, because the
	 * match is by exact name.
	 */
	public static String AppserverConvertProjectWizard_appserver_enablement_wizard_title;

	public static String AppserverFacetInstallPage_appserver_facet_install_description;
	public static String AppserverFacetInstallPage_appserver_facet_install_title;

	/**
	 * AppserverProjectWizardPage_0 follows the same rule, so its key in the properties file is
	 * exactly AppserverProjectWizardPage_0.
	 */
	public static String AppserverProjectWizardPage_0;

	public static String AppserverProjectWizardPage_content_directory_label;
	public static String AppserverProjectWizardPage_content_directory_message;
	public static String AppserverProjectWizardPage_content_directory_missing_error;

	public static String AppserverProjectWizardPage_module_name_label;
	public static String AppserverProjectWizardPage_module_name_message;
	public static String AppserverProjectWizardPage_module_name_missing_error;

	public static String AppserverProjectWizardPage_page_description;
	public static String AppserverProjectWizardPage_page_title;

	public static String AppserverProjectWizardPage_publish_on_finish_message;

	public static String AppserverProjectWizardPage_server_selection_message;

	public static String AppserverProjectWizardPage_use_tty_label;
	public static String AppserverProjectWizardPage_use_tty_message;
	/**
	 * The Openedge_explorer_* fields and WebSpeedProjectWizardPage_content_directory_label sit in
	 * this group but carry other prefixes. Their keys still follow their own field names, because
	 * where a field is declared has no effect on lookup.
	 */
	public static String Openedge_explorer_connection_failed;
	public static String Openedge_explorer_login_failed;
	public static String WebSpeedProjectWizardPage_content_directory_label;

	public static String OENewProjectWizard_creation_page_description;
	public static String OENewProjectWizard_creation_page_title;
	public static String OENewProjectWizard_error_creation; 
	public static String OENewProjectWizard_error_title;
	public static String OENewProjectWizard_proversion_page_description;
	public static String OENewProjectWizard_proversion_page_title;
	public static String OENewProjectWizard_wizard_window_title;

	/**
	 * OEWizardNewProjectCreationPage fields continue further down, from use_project_avm_message to
	 * wrong_symbol_used_message. Both blocks share one prefix and are matched to keys in the same
	 * way.
	 */
	public static String OEWizardNewProjectCreationPage_build_dir_message; 
	public static String OEWizardNewProjectCreationPage_create_appserver_label; 
	public static String OEWizardNewProjectCreationPage_create_appserver_module_message; 
	public static String OEWizardNewProjectCreationPage_create_build_dir_message; 
	public static String OEWizardNewProjectCreationPage_create_source_dir_message; 
	public static String OEWizardNewProjectCreationPage_initial_package_label; 
	public static String OEWizardNewProjectCreationPage_modules_group_label; 
	public static String OEWizardNewProjectCreationPage_openedge_avm_group_label; 
	public static String OEWizardNewProjectCreationPage_package_blank_error; 
	public static String OEWizardNewProjectCreationPage_package_group_label; 
	public static String OEWizardNewProjectCreationPage_package_name_message; 
	public static String OEWizardNewProjectCreationPage_package_root_label; 
	public static String OEWizardNewProjectCreationPage_package_spaces_error; 
	public static String OEWizardNewProjectCreationPage_project_layout_group_label; 
	public static String OEWizardNewProjectCreationPage_rcode_blank_error; 
	public static String OEWizardNewProjectCreationPage_rcode_dir_label; 
	public static String OEWizardNewProjectCreationPage_simple_layout_label; 
	public static String OEWizardNewProjectCreationPage_source_blank_error; 
	public static String OEWizardNewProjectCreationPage_source_dir_message; 
	public static String OEWizardNewProjectCreationPage_split_layout_label; 
	public static String OEWizardNewProjectCreationPage_use_project_avm_label; 
	public static String OEWizardNewProjectCreationPage_use_shared_avm_label; 
	public static String OEWizardNewProjectCreationPage_project_exists_at_location_error;
	
	public static String OENewProjectWizardPropathPage_title;
	public static String OENewProjectWizardPropathPage_description;
	/**
	 * Each _sharedavm_description is a key separate from the page's plain _description. This class
	 * holds both values, and the choice between them is made by the code that shows the page.
	 */
	public static String OENewProjectWizardPropathPage_sharedavm_description;
	

	public static String OENewProjectWizardDBConnectionPage_title;
	public static String OENewProjectWizardDBConnectionPage_description;
	public static String OENewProjectWizardDBConnectionPage_sharedavm_description;
	
	public static String OpenEdgeModuleInstallPage_folders_selection_label;
	public static String OpenEdgeModuleInstallPage_module_name_label;
	public static String OpenEdgeModuleInstallPage_module_name_missing_error;
	public static String OpenEdgeModuleInstallPage_module_paths_message;
	public static String OpenEdgeModuleInstallPage_null_module_paths_error;
	public static String OpenEdgeModuleInstallPage_page_message;
	public static String OpenEdgeModuleInstallPage_page_title;

	public static String DatabaseConnection_SelectAll;
	public static String DatabaseConnection_DeselectAll;
	public static String DatabaseConnection_ConnectionString;
	public static String DatabaseConnection_ShowSelected;
	public static String DatabaseConnection_ShowAll;

	public static String ServerSelectionWizardPage_page_description;
	public static String ServerSelectionWizardPage_page_title;
	public static String ServerSelectionWizardPage_publish_when_finished_label;
	public static String ServerSelectionWizardPage_server_name_column_label;
	public static String ServerSelectionWizardPage_servers_table_label;

	public static String StandardButtons_editbutton;

	public static String StaticWebFacetInstallPage_content_dir_help;
	public static String StaticWebFacetInstallPage_description;
	public static String StaticWebFacetInstallPage_model_name_help;
	public static String StaticWebFacetInstallPage_module_name;
	public static String StaticWebFacetInstallPage_title;

	//Edit Connection Dialog
	public static String EditConnectionDialog_testconnectionlabel;
	/**
	 * These EditConnectionDialog fields and EditProVersionDialog_versionwarningmessage fall under
	 * the heading comment above. The heading only groups them for readers and plays no part in
	 * matching names to keys.
	 */
	public static String EditConnectionDialog_testconnectionjobtitle;
	public static String EditProVersionDialog_versionwarningmessage;
	public static String EditConnectionDialog_connectionresultconsolemessage;
	public static String EditConnectionDialog_connectionSuccessful;
	public static String EditConnectionDialog_connectionFailed;

	public static String ProjectSelectionWizardPage_no_avail_project_message;
	public static String ProjectSelectionWizardPage_page_description;
	public static String ProjectSelectionWizardPage_page_title;
	public static String ProjectSelectionWizardPage_project_column_label;
	public static String ProjectSelectionWizardPage_project_selection_label;
	public static String WebspeedConvertProjectWizard_webspeed_convert_project_wizard_title;
	public static String WebspeedFacetInstallPage_content_help;
	public static String WebspeedFacetInstallPage_module_name;
	public static String WebspeedFacetInstallPage_webspeed_facet_install_description;
	public static String WebspeedFacetInstallPage_webspeed_facet_install_title;
	public static String WebspeedModuleDescriptionPage_webspeed_module_content_description;
	public static String WebspeedModuleDescriptionPage_webspeed_module_content_title;
	public static String WebspeedProjectSelectionPage_webspeed_project_selection_description;
	public static String WebspeedProjectWizardPage_content_dir_desc;
	public static String WebspeedProjectWizardPage_description;
	public static String WebspeedProjectWizardPage_e4gl_code_empty_error;
	public static String WebspeedProjectWizardPage_e4gl_code_gen_help;
	public static String WebspeedProjectWizardPage_e4gl_code_gen_name;
	public static String WebspeedProjectWizardPage_e4gl_code_slash_error;
	public static String WebspeedProjectWizardPage_module_name_desc;
	public static String WebspeedProjectWizardPage_publish_desc;
	public static String WebspeedProjectWizardPage_servers_desc;
	public static String WebspeedProjectWizardPage_title;
	public static String WebSpeedServerSelectionPage_webspeed_server_selection_description;
	/**
	 * These four fields and the one after them complete the OEWizardNewProjectCreationPage set
	 * started earlier. Keeping them apart from the first block changes nothing, because every
	 * field is looked up by name alone.
	 */
	public static String OEWizardNewProjectCreationPage_use_project_avm_message;
	public static String OEWizardNewProjectCreationPage_use_shared_avm_message;
	public static String OEWizardNewProjectCreationPage_simple_layout_message;
	public static String OEWizardNewProjectCreationPage_split_layout_message;
	public static String OEWizardNewProjectCreationPage_wrong_symbol_used_message;
	public static String ExpressMobileWizard_express_btn;
	public static String ExpressMobileWizard_custom_btn;
	/**
	 * From here on, most fields are not grouped by page. Short names such as Server, Client or
	 * Custom are keys in their own right, so any screens that read the same field share one value
	 * and one translation.
	 */
	public static String PAS_APSVDesc;
	public static String PAS_DoDesc;
	public static String PAS_DoWebDesc;
	public static String PAS_RestDesc;
	public static String PAS_WebSpeedDesc;
	public static String PASOEAppserverProjectWizardPage_businessLogicGroup;
	public static String PASOEAppserverProjectWizardPage_WebApplicationGroup;
	public static String PASOEAppserverProjectWizardPage_DeployRoot;
	public static String PASOEAppserverProjectWizardPage_WebAppName;
	public static String PASOEAppserverProjectWizardPage_content_directory_label;
	public static String PASOEAppserverProjectWizardPage_SelectROOT;
	public static String PASOEAppserverProjectWizardPage_SelectWebApp;
	public static String PASOEAppserverProjectWizardPage_ABLAppServerModule;
	public static String PASOEAppserverProjectWizardPage_ABLAppServerContent;
	public static String PASOEAppserverProjectWizardPage_ABLWebAppServers;
	public static String PASOEAppserverProjectWizardPage_ABLWebAppPublish;
	public static String PASOEAppserverProjectWizardPage_title;
	public static String ABLWebAppPropertyPage_title;
	public static String ABLWebAppPropertyPage_desc;
	/**
	 * configDetailsUpdateError, customText and serverCleanError use lower-case names with no page
	 * prefix. Their keys must match that exact casing, because field names and property keys are
	 * both case-sensitive.
	 */
	public static String configDetailsUpdateError;
	public static String customText; 
	public static String serverCleanError;			
	public static String Server;
	public static String Client;
	public static String General;
	public static String OpenEdgeDesc;
	public static String OpenEdgeDev;
	public static String OpenEdgeBasic;
	public static String Dynamics;
	public static String DynamicsDesc;
	public static String ABLUnit;
	public static String ABLUnitDesc;
	public static String CustConfDesc;
	public static String Custom;
	public static String CustomDesc;
	public static String Description;
	public static String FrontEndDev;
	public static String DesktopApp;
	public static String GUIDesc;
	public static String GUINet;
	public static String NetCore;
	public static String NetCoreDesc;
	public static String AppBuilder;
	public static String AppBuilderDesc;
	public static String ChUI;
	public static String ChUIDesc;
	public static String WebApplication;
	public static String WebUI;
	public static String WebUIDesc;
	public static String WebSpeed;
	public static String WebSpeedDesc;
	public static String BackendEndDev;
	public static String SelectServer;
	public static String PASOE_APSV;
	public static String PASOE_WEB;
	public static String PASOE_REST;
	public static String Classic;
	public static String Classic_APSVDesc;
	/**
	 * The space before the semicolon is only whitespace, so the field name, and therefore the key,
	 * is Classic_DODesc.
	 */
	public static String Classic_DODesc ;
	public static String Classic_RestDesc;
	public static String SelectTransport;
	public static String GenerateCatalog;
	public static String SelectCategory;

	/**
	 * Loaded while the class initializes, before the static block runs, since static initializers
	 * run in textual order. If no bundle with BUNDLE_NAME is found, ResourceBundle.getBundle
	 * throws MissingResourceException and the class fails to initialize, so no Messages field can
	 * be read.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	
	/**
	 * Prevent construction
	 */
	private Messages() {
	}

	static {
		// Fills the public static String fields above by reflection, matching each field name to a
		// key in the bundle for the current locale. It runs once, when the class is initialized,
		// and the first read of any field triggers that initialization. Until then the fields are
		// null, so code that reads them through Messages always sees the loaded values.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
