/*
 * Describes one project type declared through the project-type extension point: its name, runtime,
 * facet, startup parameters and perspective, plus the folders, files and PROPATH entries a new
 * project of that type starts with.
 */
package com.daltelin.pdt.project.projecttypespecification;

import com.daltelin.pdt.project.PropathEntry;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;

public interface IOEProjectTypeSpecification extends IOEProjectTypesSpecificationExtensionPointConstants  {
	
	/**
	 * These are the accepted kind attribute values. OEProjectTypeSpecification.getKind maps them
	 * to short codes such as "con" and drops entries with any other value.
	 */
	public static final String CONTAINER = "CONTAINER";
	public static final String PROPATH_DIRECTORY = "PROPATH DIRECTORY";
	public static final String SOURCE_DIRECTORY = "SOURCE DIRECTORY";
	public static final String BUILD_DIRECTORY = "BUILD DIRECTORY";
	public static final String PROJECT_REFERENCE = "PROJECT REFERENCE";
	public static final String PROCEDURE_LIBRARY = "PROCEDURE LIBRARY";

	public String getName();
	
	public String getDefaultRuntime();
	
	public String getFacetID();
	
	public String getStartupParameters();
	
	public IPath[] getInitialFolderPaths();
	
	public IPath[] getInitialFilePaths();
		
	public PropathEntry[] getPropathEntries();

	public String getPerspectiveID();
	
	public IConfigurationElement getConfigurationElement();

}
