/*
 * Names the extension point, and the XML element and attribute names, that
 * OEProjectTypeSpecification and OEProjectTypesSpecificationManager read from its contributions.
 */
package com.daltelin.pdt.project.projecttypespecification;

public interface IOEProjectTypesSpecificationExtensionPointConstants {
	
	/**
	 * Queried by the manager to collect every contributed configuration element.
	 */
	public static final String PROJECT_TYPE_EXTENSION_POINT_ID = "com.daltelin.pdt.project.OEProjectType";
	
	// Element(s)
	public static final String EL_CONFIGURATION 			= "configuration";
	/**
	 * Names of child elements read with getChildren; ATTR_PATH holds the path of each one.
	 */
	public static final String EL_INITIAL_FOLDER_PATH 		= "initialFolderPath";
	public static final String EL_INITIAL_FILE_PATH 		= "initialFilePath";
	public static final String EL_PROPATH_ENTRY				= "propathEntry";
	
	// Attribute(s)
	public static final String ATTR_ID 						= "id";
	public static final String ATTR_NAME					= "name";
	public static final String ATTR_DEFAULT_RUNTIME			= "defaultRuntime";
	public static final String ATTR_FACET_ID				= "facetId";
	public static final String ATTR_STARTUP_PARAMETERS		= "startupParameters";
	public static final String ATTR_PERSPECTIVE				= "finalPerspective";
	public static final String ATTR_PATH 					= "path";
	public static final String ATTR_KIND 					= "kind";
	public static final String ATTR_DESCRIPTION 			= "description";
	/**
	 * Values accepted for env are GUI, DYNAMICS, TTY, WEB and ALL; any other value drops the
	 * PROPATH entry.
	 */
	public static final String ATTR_ENV 					= "env";
	public static final String ATTR_EXCLUDING 				= "excluding";
	
}
