package com.daltelin.pdt.project.module;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public interface IOpenEdgeModuleConstants {

	//Module type for supported OpenEdge modules
	/** Module type for the OpenEdge Webspeed server. */
	public static final String WEBSPEED_MODULE_TYPE = "openedge.webspeed"; //$NON-NLS-1$

	/** Module type for the OpenEdge AppServer server. */
	public static final String APPSERVER_MODULE_TYPE = "openedge.appserver"; //$NON-NLS-1$

	/** Module type for the Progress Application Server for OpenEdge (PASOE).*/
	public static final String PASOE_APPSERVER_MODULE_TYPE = "pasoe.appserver"; //$NON-NLS-1$

	public static final String WEBUI_MODULE_TYPE = "openedge.webui"; //$NON-NLS-1$

	public static final String STATIC_WEB_MODULE_TYPE = "openedge.staticweb"; //$NON-NLS-1$

	public static final String REST_MODULE_TYPE = "openedge.rest"; //$NON-NLS-1$

	/**
	 * Generic REST module
	 */
	public static final String ABLSERVICE_MODULE_TYPE = "openedge.ablservice"; //$NON-NLS-1$

	/**
	 * Generic REST module debug type
	 */
	public static final String ABLSERVICE_WEBSPEED_TYPE = "openedge.ablservice.webspeed"; //$NON-NLS-1$


	/**
	 * Generic REST module debug type
	 */
	public static final String ABLSERVICE_APSV_TYPE = "openedge.ablservice.apsv"; //$NON-NLS-1$


	/**
	 * Generic REST module debug type
	 */
	public static final String ABLSERVICE_OPENHTTP_TYPE = "openedge.ablservice.openhttp"; //$NON-NLS-1$


	/**
	 * Generic REST module debug type
	 */
	public static final String ABLSERVICE_REST_TYPE = "openedge.ablservice.rest"; //$NON-NLS-1$

	/**
	 * Generic REST module debug type
	 */
	public static final String ABLSERVICE_DATA_OBJECT_TYPE = "openedge.ablservice.dataobject"; //$NON-NLS-1$


	/**
	 * Generic UI module debug type
	 */
	public static final String ABLSERVICE_DATA_OBJECT_WEB_TYPE = "openedge.ablservice.dataobject.web"; //$NON-NLS-1$

	/** Module type for the Mobile Service server. */
	public static final String MOBIEL_SERVICE_MODULE_TYPE = "openedge.mobile.service"; //$NON-NLS-1$
	/** Module type for the Mobile UI server. */
	public static final String MOBIEL_UI_MODULE_TYPE = "openedge.mobile.ui"; //$NON-NLS-1$

	/**
	 * These property keys share the "openedge.module." prefix.
	 */
	public static final String PUBLISH_SOURCE = "openedge.module.publish_source";

	public static final String PUBLISH_RCODE = "openedge.module.publish_rcode";

	public static final String USE_SERVER_COMPILE = "openedge.module.CompileOnServer";

	/**
	 * Resolves to ".settings/openedge.appserver.settings.xml". The path is built from the type
	 * constant, so renaming the type also moves the file.
	 */
	public static final IPath APPSERVER_MODULE_PATH = new Path(".settings").append(APPSERVER_MODULE_TYPE).addFileExtension("settings").addFileExtension("xml");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Resolves to ".settings/pasoe.appserver.settings.xml".
	 */
	public static final IPath PASOE_APPSERVER_MODULE_PATH = new Path(".settings").append(PASOE_APPSERVER_MODULE_TYPE).addFileExtension("settings").addFileExtension("xml");

	/**
	 * Resolves to ".settings/openedge.webspeed.settings.xml".
	 */
	public static final IPath WEBSPEED_MODULE_PATH = new Path(".settings").append(WEBSPEED_MODULE_TYPE).addFileExtension("settings").addFileExtension("xml");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	public static final String[] STATIC_WEB_SUPPORTED_SERVER_TYPES = { "org.eclipse.wst.server.preview.server", "org.eclipse.wst.server.http.server" };

	public static final String[] WEBSPEED_SUPPORTED_SERVER_TYPES = { "com.daltelin.pdt.server.webspeed.server" };

	/**
	 * Holds the entries of both the TRADITIONAL and PASOE arrays below. Keep all three in step.
	 */
	public static final String[] APPSERVER_SUPPORTED_SERVER_TYPES = {"com.daltelin.pdt.server.appserver.server", "com.galletro.openedge.pdt.pasoe.servertype" };

	public static final String[] APPSERVER_SUPPORTED_SERVER_TYPES_TRADITIONAL = {"com.daltelin.pdt.server.appserver.server"};

	public static final String[] APPSERVER_SUPPORTED_SERVER_TYPES_PASOE = {"com.galletro.openedge.pdt.pasoe.servertype" };

}
