package com.daltelin.pdt.project.facet.openedge;

import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetDataModelProperties;

/**
 * These are property ID-s that are used when configuring a project.
 */
public interface IOEDataModelProperties extends IFacetDataModelProperties {

	/**
	 * Names the provider class for this property interface, so a data model created from this
	 * interface is backed by OEDataModelProvider.
	 */
	Class<OEDataModelProvider> _provider_class = OEDataModelProvider.class;

	/**
	 * Holds the one common data model shared by all OpenEdge facet models of a project.
	 */
	String COMMON_MODEL = "IOEProjectDataModelProperties.COMMON_MODEL"; //$NON-NLS-1$

	String CP_SPECIFIACTION = "IOEProjectDataModelProperties.CP_SPECIFIACTION"; //$NON-NLS-1$

	String PROVERSION = "IOEProjectDataModelProperties.PROVERSION"; //$NON-NLS-1$

	/**
	 * Set to true by default in OEDataModelProvider.init.
	 */
	String PROPATH_INCLUDE = "IOEDataModelProperties.PROPATH_INCLUDE"; //$NON-NLS-1$
}
