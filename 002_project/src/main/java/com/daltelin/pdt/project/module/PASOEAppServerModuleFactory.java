/*
 * Reuses the whole OpenEdgeModuleFactory flow but reads definitions from the PASOE path and tags
 * modules "pasoe.appserver", which gives them version "11.6" and PASOEAppserverModule delegates.
 */
package com.daltelin.pdt.project.module;

import org.eclipse.core.runtime.IPath;

public class PASOEAppServerModuleFactory extends OpenEdgeModuleFactory {

	@Override
	protected IPath getAppServerModulePath() {
		
		return IOpenEdgeModuleConstants.PASOE_APPSERVER_MODULE_PATH;
	}

	@Override
	protected String getModuleType() {

		return "pasoe.appserver";
	}

	
}
