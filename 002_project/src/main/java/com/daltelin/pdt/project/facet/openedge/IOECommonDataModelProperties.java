package com.daltelin.pdt.project.facet.openedge;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Properties of the data model shared by the data models of the OpenEdge application facets. One
 * single instance of this data model is set as a nested model of the OpenEdge facet data models
 * while an OpenEdge project is configured, so all facets read and modify the same properties.
 * 
 * PROJECT_LOCATION - the root of the project; USE_TTY - whether the TTY or the GUI runtime is used;
 * USE_WORKSPACE_AVM - whether the shared workspace AVM is used; PROPATH_ENTRIES - the list of the
 * project propath entries; IS_CUSTOM_PROJECT - whether the project is a custom project;
 * PROPATH_ENTRIES_MAP - map from an IProjectFacet to the list of its propath entries;
 * EXP_MOBILE_APP - whether it is a Mobile Express application project.
 */
public interface IOECommonDataModelProperties extends IOEDataModelProperties {

    /**
     * Names the provider class for this property interface, so a data model created from this
     * interface is backed by OECommonDataModelProvider.
     */
    Class<OECommonDataModelProvider> _provider_class = OECommonDataModelProvider.class;

    String PROJECT_LOCATION
            = "IOECommonDataModelProperties.PROJECT_LOCATION"; //$NON-NLS-1$

    /**
     * Boolean value: true selects the TTY runtime and false the GUI runtime.
     */
    String USE_TTY = "IOECommonDataModelProperties.USE_TTY"; //$NON-NLS-1$

    String USE_WORKSPACE_AVM
            = "IOECommonDataModelProperties.USE_WORKSPACE_AVM"; //$NON-NLS-1$

    String PROPATH_ENTRIES
            = "IOECommonDataModelProperties.PROPATH_ENTRIES"; //$NON-NLS-1$

    String IS_CUSTOM_PROJECT
            = "IOECommonDataModelProperties.IS_CUSTOM_PROJECT"; //$NON-NLS-1$

    /**
     * The value is a mutable map from each IProjectFacet to its list of PropathEntry. Facet
     * providers add entries to it in place, so it must not be replaced with a read-only map.
     */
    String PROPATH_ENTRIES_MAP
            = "IOECommonDataModelProperties.PROPATH_ENTRIES_MAP"; //$NON-NLS-1$

    String DB_CONNECTIONS
            = "IOECommonDataModelProperties.DB_CONNECTIONS"; //$NON-NLS-1$

    String DB_CONNECTIONS_PAGE
            = "IOECommonDataModelProperties.DB_CONNECTIONS_PAGE"; //$NON-NLS-1$

    String PROPATH_PAGE = "IOECommonDataModelProperties.PROPATH_PAGE"; //$NON-NLS-1$

    String UPDATE_PROPATH
            = "IOECommonDataModelProperties.UPDATE_PROPATH"; //$NON-NLS-1$

    String UPDATE_DB_CONNECTIONS
            = "IOECommonDataModelProperties.UPDATE_DB_CONNECTIONS"; //$NON-NLS-1$

    /**
     * The key string ends in EXP_MOBILE_APP rather than the constant name. Code that refers to the
     * string directly must use that spelling.
     */
    String EXPRESS_MOBILE_APP
            = "IOECommonDataModelProperties.EXP_MOBILE_APP"; //$NON-NLS-1$

    String ABLSERVICETYPE
            = "IOECommonDataModelProperties.ABLSERVICETYPE"; //$NON-NLS-1$
    
    String ABLSERVICE_TYPE_MODEL = "IOECommonDataModelProperties.ABLSERVICE_TYPE_MODEL"; //$NON-NLS-1$
    
    String ABLSERVICE_PROJECT_CREATION_FLOW = "IOECommonDataModelProperties.ABLSERVICE_PROJECT_CREATION_FLOW"; //$NON-NLS-1$
    
    String ENABLE_DOTNET_CORE = "IOECommonDataModelProperties.ENABLE_DOTNET_CORE"; //$NON-NLS-1$

    /**
     * These are the property names the common provider registers. Any key set on the common model
     * must appear here, or getPropertyNames will not expose it.
     */
    String[] ALL_PROPERTIES = { ABLSERVICETYPE,
            IOECommonDataModelProperties.PROJECT_LOCATION,
            PROVERSION,
            IOECommonDataModelProperties.USE_TTY,
            IOECommonDataModelProperties.USE_WORKSPACE_AVM,
            IOECommonDataModelProperties.PROPATH_ENTRIES,
            IOECommonDataModelProperties.PROPATH_ENTRIES_MAP,
            IOECommonDataModelProperties.PROPATH_PAGE,
            IOECommonDataModelProperties.DB_CONNECTIONS,
            IOECommonDataModelProperties.DB_CONNECTIONS_PAGE,
            IOECommonDataModelProperties.UPDATE_PROPATH,
            IOECommonDataModelProperties.UPDATE_DB_CONNECTIONS, 
            IOECommonDataModelProperties.IS_CUSTOM_PROJECT,
            IOECommonDataModelProperties.ENABLE_DOTNET_CORE,
            IOECommonDataModelProperties.EXPRESS_MOBILE_APP };

    /**
     * Set view of ALL_PROPERTIES, which getPropertyNames adds in one call. Duplicates in the array
     * collapse here.
     */
    Set<String> PROPERTIES = new HashSet<>(Arrays
            .asList(ALL_PROPERTIES));
}
