package com.daltelin.pdt.project.facet.modules;

import com.daltelin.pdt.project.facet.openedge.IOECommonDataModelProperties;

/**
 * Keys for the OpenEdge Module data model. The string values are the lookup keys, so each must
 * stay unique across the model.
 */
public interface IOEModuleDataModelProperties extends IOECommonDataModelProperties
{

	/** Provider for the OpenEdge Module facets */
	Class<OEModuleDataModelProvider> _provider_class = OEModuleDataModelProvider.class;

	/** Content definition of the OpenEdge Module */
	String CONTENT_DEFINITION = "IOEModuleDataProvider.CONTENT_DEFINITION";

	/** Flag telling whether the content definition was modified */
	String CONTENT_DEFINITION_MODIFIED = "IOEModuleDataProvider.CONTENT_DEFINITION_MODIFIED";

	/** Unique identifier */
	String MODULE_ID = "IOEModuleDataProvider.MODULE_ID";

	/** Name for the OpenEdge Module project */
	String MODULE_NAME = "IOEModuleDataProvider.MODULE_NAME";

	/** Version Number for an OpenEdge Module project */
	String MODULE_VERSION = "IOEModuleDataProvider.MODULE_VERSION";

	/** Flag for publishing source files */
	String PUBLISH_SOURCE = "IOEModuleDataProvider.PUBLISH_SOURCE";

	/** Flag for publishing r-code */
	String PUBLISH_RCODE = "IOEModuleDataProvider.PUBLISH_RCODE";

	/** Flag for compiling project on OpenEdge Module installation */
	String COMPILE_ON_SERVER = "IOEModuleDataProvider.COMPILE_ON_SERVER";
	
	/** OpenEdge Servers to target when generating module container */
	String TARGET_SERVERS = "IOEModuleDataProvider.TARGET_SERVERS";
	
	/**
	 * Flag for publishing once finished; the provider defaults it to false.
	 */
	String PUBLISH_WHEN_FINISHED = "IOEModuleDataProvider.PUBLISH_WHEN_FINISHED";

	/** Default OpenEdge Module version */
	String OPENEDGE_MODULE_VERSION = "11";

	/** OpenEdge ABLService Module version */
	String OPENEDGE_ABLSERVICE_MODULE_VERSION = "11.6";

	/** OpenEdge Web UI Module version */
	String OPENEDGE_WEBUI_MODULE_VERSION = "11.6";

}
