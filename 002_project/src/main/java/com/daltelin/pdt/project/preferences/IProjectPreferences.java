/*
 * Holds the string keys under which project settings are stored. Implementing classes such as
 * OEProjectPreferences inherit these keys and pass them to their preference-store accessors. Most
 * keys name entries in the plugin preference store, but CASING_ANALYSIS is instead read as a JVM
 * system property by OEProjectPreferences.isCasingAnalysisEnabled.
 */
package com.daltelin.pdt.project.preferences;

public interface  IProjectPreferences {

	public static final String P_MINPORT = "portMinPreference"; //$NON-NLS-1$
	public static final String P_MAXPORT = "portMaxPreference"; //$NON-NLS-1$
	public static final String P_DATABASES = "databases"; //$NON-NLS-1$
	public static final String  P_DEFAULTSTARTUP = "defaultStartup"; //$NON-NLS-1$
	public static final String P_TRACK_INCLUDES = "trackIncludes"; //$NON-NLS-1$
	public static final String P_BROKER_URL = "web_broker_url"; //$NON-NLS-1$
	public static final String WEBSPEED_WINDOWS_URL = "server.webspeed.windows.url"; //$NON-NLS-1$
	public static final String WEBSPEED_LINUX_URL = "server.webspeed.linux.url"; //$NON-NLS-1$
	public static final String P_SOURCEEXT = "sourceext"; //$NON-NLS-1$
	public static final String P_VISUALEXT = "visualext"; //$NON-NLS-1$
	public static final String P_INCLUDEEXT = "includeext"; //$NON-NLS-1$
	public static final String P_SPEEDSCRIPT = "speedscript"; //$NON-NLS-1$
	/**
	 * Read by OEProjectPreferences.getProcedureFileExtensions as a comma-separated list of
	 * extensions, from which class and web-page extensions are then removed.
	 */
	public static final String P_BUILDABLEEXT = "buildableext"; //$NON-NLS-1$
	public static final String OOABL_PROPATH_SCOPE = "propathscope"; //$NON-NLS-1$
	public static final String OOABL_CACHE_STARTUP = "cachestartup"; //$NON-NLS-1$
	public static final String CACHE_DLC_PROCEDURES_STARTUP = "cachedlcproceduresstartup"; //$NON-NLS-1$
	public static final String CACHE_OE_DATABASE = "refreshoedatabasecache"; //$NON-NLS-1$
	public static final String CACHE_OE_SUPER_PROCS = "refreshoesuperprocs"; //$NON-NLS-1$
	public static final String P_MAX_BUILD_FAILURES = "build.max_failure_count"; //$NON-NLS-1$
	public static final String P_STATICFILTER = "staticfilter"; //$NON-NLS-1$
	/**
	 * Looked up with System.getProperty rather than the preference store, so its value comes from
	 * the JVM's system properties, not from saved preferences.
	 */
	public static final String CASING_ANALYSIS = "casing.analysis"; //$NON-NLS-1$
	public static final String VE_GLOBAL_TOOLBOX_FILE = "ve_global_toolbox_file"; //$NON-NLS-1$
}
