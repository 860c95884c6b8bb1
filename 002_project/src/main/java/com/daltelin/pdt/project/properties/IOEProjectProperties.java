/*
 * Collects the string keys that name the project's properties, one constant for each property.
 * Prefixes such as pvm_, bld_, web_ and oe_ group the keys, while the last group uses hyphenated
 * names. Lookups match the key strings, not the constant names. Interface fields are implicitly
 * public, static and final, so the explicit modifiers on the last group change nothing.
 */
package com.daltelin.pdt.project.properties;

public interface IOEProjectProperties {
	/**
	 * The //$NON-NLS-1$ marker tells Eclipse's externalization tooling that the literal on that
	 * line is not a translatable message.
	 */
	String	P_DLC					= "pvm_dlc";					//$NON-NLS-1$
	String P_VERSION                                      = "pvm_version";
	String	P_USETTY				= "pvm_usetty";					//$NON-NLS-1$
	String	P_HIDE_TTY				= "pvm_hidetty";				//$NON-NLS-1$
	String P_OEIDE_EVENTS                                 = "pvm_oeide_events";
	String	P_USEABVIEW				= "pvm_useabview";				//$NON-NLS-1$
	String	P_USEDYNAMICS			= "pvm_usedynamics";			//$NON-NLS-1$
	String	P_STARTUP				= "pvm_startup";				//$NON-NLS-1$
	String	P_TEMPPROPATH			= "pvm_temppropath";			//$NON-NLS-1$
	String	P_PRO_VERSION			= "pvm_prover";					//$NON-NLS-1$
	String	P_WORKDIR				= "pvm_workdir";				//$NON-NLS-1$
	String	P_TEMPDIR				= "pvm_tempdir";				//$NON-NLS-1$
	String	P_DEVCONFIG				= "pvm_devconfig";				//$NON-NLS-1$
	String	P_PROFILE				= "pvm_profile";				//$NON-NLS-1$
	String	P_RUNTIMES				= "pvm_runtimes";				//$NON-NLS-1$
	String	P_DYNSESSTYPE			= "pvm_dynsesstype";			//$NON-NLS-1$
	String	P_DYNCONFIG				= "pvm_dynconfig";				//$NON-NLS-1$
	String	P_AUTO_EXEC				= "pvm_auto_exec";				//$NON-NLS-1$
	/**
	 * From here to P_PROXYGEN_PATH the keys carry the bld_ prefix, except P_USEWORKSPACE_AVM and
	 * P_ASSEMBLIESPATH, which use pvm_.
	 */
	String	P_RCODEPATH				= "bld_rcodepath";				//$NON-NLS-1$
	String	P_RCODESAVE				= "bld_rcodesave";				//$NON-NLS-1$
	String	P_BUILDNEW				= "bld_buildnew";				//$NON-NLS-1$
	String  P_AUTOBUILD_WEBUI       = "bld_webui";
	String	P_USEWORKSPACE_AVM		= "pvm_use_workspace_avm";		//$NON-NLS-1$
	String	P_WRITEXREFXML			= "bld_writexrefxml";			//$NON-NLS-1$
	String	P_STATICPATH			= "bld_staticpath";				//$NON-NLS-1$
	String	P_ASSEMBLIESPATH		= "pvm_assemblies";				//$NON-NLS-1$
	String	P_XREFXMLPATH			= "bld_xrefxmlpath";			//$NON-NLS-1$
	String	P_CUSTOMAPPPATH			= "bld_customapppath";			//$NON-NLS-1$
	String	P_CUSTOMDBPATH			= "bld_customdbpath";			//$NON-NLS-1$
	String	P_XCODE_COMPILE_KEY		= "bld_xcode";					//$NON-NLS-1$
	String	P_CODE_LIBRARY			= "bld_library";
	String	P_XPXG_FILE				= "bld_xpxg_file";				//$NON-NLS-1$
	String	P_PROXYGEN_PATH			= "bld_proxygen_path";			//$NON-NLS-1$
	
	// global toolbox
	String P_USE_GLOBAL_TOOLBOX = "ve_use_global_toolbox";

	/**
	 * Uses the oe_ prefix, as does P_LAUNCH_MIGRATION_DIALOG below.
	 */
	String P_OE_ULTRA_CONTROL_VERSION = "oe_ultra_control_version";
	
	String	P_LAUNCH_MIGRATION_DIALOG = "oe_launch_migration_dialog";
	
	
	String P_CONFIG_PATHVARIABLES = "pvm_config_path_variables";

	String P_BUILD_PATH  = "bld_path";
	// XCode project property keys
	String P_XCODE_BUILD_PATH = "bld_xcode_path";
	String P_XCODE_EXPORT_KEY = "bld_xcode_key";
	/**
	 * The keys of these three _BUILD_PATH constants end in _key, not _path.
	 */
	String P_ESBOE_BUILD_PATH = "bld_esboe_key";
	String P_BIZOE_BUILD_PATH = "bld_bizoe_key";
	String P_RESTOE_BUILD_PATH = "bld_restoe_key";
	/**
	 * These keys insert gen_ after bld_, and P_RESTOE_GEN_ON_BUILD uses rest rather than restoe in
	 * its key.
	 */
	String P_ESBOE_GEN_ON_BUILD = "bld_gen_esboe_key";
	String P_BIZOE_GEN_ON_BUILD = "bld_gen_bizoe_key";
	String P_RESTOE_GEN_ON_BUILD = "bld_gen_rest_key";
	String P_CATALOG_GEN_ON_BUILD = "bld_gen_catalog_key";
	String P_MOBILE_CLIENT_BUILD = "bld_client_mobile_key";

	

	/**
	 * The pvm_ prefix resumes here for the rest of this group.
	 */
	String	P_PROPATH				= "pvm_propath";				//$NON-NLS-1$
	String	P_CONNECTIONS			= "pvm_connections";			//$NON-NLS-1$
	String	P_DATABASES				= "pvm_databases";				//$NON-NLS-1$	
	String	P_AUTOSTART_AB			= "pvm_autostartab";			//$NON-NLS-1$
	String	P_AUTOSTART_AB_RESTRICT	= "pvm_autostartrestrict";		//$NON-NLS-1$
	String P_XCODE_SESSION_KEY = "pvm_xcode_session_key";
	String P_USE_DEFAULT_ASSEMBLIES_DIRECTORY = "pvm_use_default_assemblies_directory";
	/**
	 * A separate key from P_ASSEMBLIESPATH, whose string is pvm_assemblies.
	 */
	String P_ASSEMBLIES_DIRECTORY = "pvm_assemblies_directory";
	
	// web properties
	String  P_ALIASES                     = "web_aliases";
	String  P_USE_EXTERNAL_WEBSERVER      = "web_use_remote_webserver";
	String  P_REMOTE_WEBSERVER            = "web_remote_webserver";
	String  P_BROKER_URL                  = "web_broker_url";
	/**
	 * These five keys carry no prefix at all, unlike the web_ keys just above.
	 */
	String  P_GENERATED_ABL_LOCATION      = "generated_abl_location";
	String  P_GENERATE_W_FILE             = "generate_w_file";
	String  P_WEBSPEED_SOURCE_LOCATION    = "webspeed_source_location";
	String  P_STATIC_SOURCE_LOCATION      = "static_source_location";
	String  P_EXPORT_PATH                 = "export_path";

	/**
	 * These keys use hyphens between words where every key above uses underscores.
	 */
	public static final String P_PROJECT_SPECIFIC_SETTINGS          = "project-specific-settings";
	public static final String P_ENABLE_PROJECT_SETTINGS            = "enable-project-settings";
	public static final String P_REQUIRE_FULL_NAMES                 = "require-full-names";
	public static final String P_REQUIRE_FIELD_QUALIFIERS           = "require-field-qualifiers";
	public static final String P_REQUIRE_FULL_KEYWORDS              = "require-full-keywords";
	public static final String P_REQUIRE_RETURN_VALUES              = "require-return-values";
	
	public static final String P_OEIDE_DOTNET_CORE = "oeide-dotnet-core";
}
