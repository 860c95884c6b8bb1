/*
 * Declares the property IDs for the OpenEdge facet's own data model: whether to create source and
 * build directories and their paths, whether the project root is used, and whether to create a
 * default package with its name and folder. The string values reuse the
 * "IOEProjectDataModelProperties." prefix, so a key's text does not follow the interface name.
 */
package com.daltelin.pdt.project.facet.openedge;

/**
 * These are property ID-s that are used when configuring a project.
 */
public interface IOpenEdgeDataModelProperties extends IOEDataModelProperties {

	/**
	 * Names OpenEdgeDataModelProvider as the provider class for models built from this properties
	 * interface.
	 */
	Class<OpenEdgeDataModelProvider> _provider_class = OpenEdgeDataModelProvider.class;

	String CREATE_SOURCE_DIRECTORY = "IOEProjectDataModelProperties.CREATE_SOURCE_DIRECTORY"; //$NON-NLS-1$

	String SOURCE_DIRECTORY_PATH = "IOEProjectDataModelProperties.SOURCE_DIRECTORY_PATH"; //$NON-NLS-1$

	String CREATE_BUILD_DIRECTORY = "IOEProjectDataModelProperties.CREATE_BUILD_DIRECTORY"; //$NON-NLS-1$

	String BUILD_DIRECTORY_PATH = "IOEProjectDataModelProperties.BUILD_DIRECTORY_PATH"; //$NON-NLS-1$

	String USE_PROJECT_ROOT = "IOEProjectDataModelProperties.USE_PROJECT_ROOT"; //$NON-NLS-1$

	String CREATE_DEFAULT_PACKAGE = "IOEProjectDataModelProperties.CREATE_DEFAULT_PACKAGE"; //$NON-NLS-1$

	String PACKAGE_NAME = "IOEProjectDataModelProperties.PACKAGE_NAME"; //$NON-NLS-1$

	String PACKAGE_FOLDER = "IOEProjectDataModelProperties.PACKAGE_FOLDER"; //$NON-NLS-1$
}
