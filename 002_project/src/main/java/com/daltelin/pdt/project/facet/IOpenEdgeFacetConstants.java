/*
 * Declares the shared string IDs for OpenEdge project facets, presets and templates, and resolves
 * the OpenEdge facet and its versions through the facet framework when the interface's fields are
 * first initialized. Each preset ID is a facet ID with ".preset" appended; for example,
 * "openedge.appserver" becomes "openedge.appserver.preset". OE_FACETS picks the Linux or the
 * Windows facet list a single time, during that same initialization.
 */
package com.daltelin.pdt.project.facet;

import com.daltelin.pdt.platform.PlatformUtil;

import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public interface IOpenEdgeFacetConstants {

    String OPENEDGE_FACET_ID       = "openedge.project";
    String APPSERVER_FACET_ID      = "openedge.appserver";
    String WEBUI_FACET_ID          = "openedge.webui";
    String PASOE_APPSERVER_FACET_ID= "pasoe.appserver";
    String WEBSPEED_FACET_ID       = "openedge.webspeed";
    String CHUI_FACET_ID           = "openedge.chui";
    String WST_WEB_FACET_ID        = "openedge.staticweb";

    /**
     * Unlike its neighbours, this ID carries no "openedge." prefix.
     */
    String WEB_FACET_ID            = "wst.web";
    String GUI_DOTNET_FACET_ID     = "openedge.gui.net";
    String ABLUNIT_FACET_ID        = "openedge.ablunit";

    String REST_FACET_ID = "openedge.rest";
    String MOBIEL_FACET_ID = "openedge.mobile";
    String ABLSERVICE_FACET_ID = "openedge.ablservice";
    
    String ABLSERVICE_REST_FACET_ID = "openedge.ablservice.rest";
    String ABLSERVICE_WEBSPEED_FACET_ID = "openedge.ablservice.webspeed";
    String ABLSERVICE_DATA_OBJECT_FACET_ID = "openedge.ablservice.dataobject";
    String ABLSERVICE_DATA_OBJECT_WEB_FACET_ID = "openedge.ablservice.dataobject.web";
    
    String CLIENT_SERVER_FACET_TEMPLATE = "openedge.clientserver";
    String DEFAULT_FACET_TEMPLATE = "openedge.template";
    
    
    String OPENEDGE_PROJECT_PRESET_ID = OPENEDGE_FACET_ID + ".preset";
    String OPENEDGE_CUSTOM_CATEGORY_ID = "openedge.custom.category";
    
    String ABLSERVICE_PRESET = ABLSERVICE_FACET_ID + ".preset";
    String REST_PRESET = REST_FACET_ID + ".preset";
    /**
     * Built from MOBIEL_FACET_ID, so the value is "openedge.mobile.preset".
     */
    String DATAOBJECT_PRESET = MOBIEL_FACET_ID + ".preset";
    String APPSERVER_PRESET = APPSERVER_FACET_ID + ".preset";
    String WEBSPEED_PRESET = WEBSPEED_FACET_ID + ".preset";
    String CHUI_PRESET = CHUI_FACET_ID + ".preset";
    String GUI_DOTNET_PRESET = GUI_DOTNET_FACET_ID + ".preset";
    String WEBUI_PRESET = WEBUI_FACET_ID + ".preset";
    String ABLUNIT_PRESET = ABLUNIT_FACET_ID + ".preset";
    /**
     * Built from WST_WEB_FACET_ID, not WEB_FACET_ID, giving "openedge.staticweb.preset".
     */
    String STATIC_WEB = WST_WEB_FACET_ID + ".preset";
    
    // Project facets
    IProjectFacet OPENEDGE_FACET = ProjectFacetsManager.getProjectFacet(OPENEDGE_FACET_ID);
    
    // Versions Supported
    IProjectFacetVersion OPENEDGE_VERSION_10 = OPENEDGE_FACET.getVersion("10");
    IProjectFacetVersion OPENEDGE_VERSION_11 = OPENEDGE_FACET.getVersion("11");

    /**
     * Refers to the same object as OPENEDGE_VERSION_11, so comparing against either one matches.
     */
    IProjectFacetVersion OPENEDGE_LATEST_VERSION = OPENEDGE_VERSION_11;

    String EXPRESS_PAGE_ID = "openedge.expressmobile.page";

    String[] WINDOWS_OE_FACETS = new String[] { OPENEDGE_FACET_ID, GUI_DOTNET_FACET_ID, CHUI_FACET_ID, ABLUNIT_FACET_ID, WEBUI_FACET_ID, ABLSERVICE_FACET_ID};
    /**
     * A three-entry subset of the six Windows IDs.
     */
    String[] LINUX_OE_FACETS = new String[] { OPENEDGE_FACET_ID, ABLUNIT_FACET_ID, CHUI_FACET_ID };
    
    /**
     * Holds eight preset IDs; the REST, data-object and WebSpeed presets are not in it.
     */
    String[] OE_PRESETS = new String[] {OPENEDGE_PROJECT_PRESET_ID,
    		GUI_DOTNET_PRESET,
    		CHUI_PRESET,
    		ABLUNIT_PRESET,
    		ABLSERVICE_PRESET,
    		APPSERVER_PRESET,
    		WEBUI_PRESET,
    		STATIC_WEB};
    /**
     * Evaluated when the interface initializes, so later platform checks do not change it.
     */
    String[] OE_FACETS = PlatformUtil.isLinuxPlatform() ? LINUX_OE_FACETS : WINDOWS_OE_FACETS;
}
