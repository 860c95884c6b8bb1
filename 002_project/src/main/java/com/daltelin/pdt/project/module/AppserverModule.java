/*
 * An OpenEdge module for AppServer content that differs from its base class only in the settings
 * path it reports.
 */
package com.daltelin.pdt.project.module;

import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.server.core.IModule;

public class AppserverModule extends OpenEdgeModule {

	public AppserverModule(IVirtualComponent component, IModule module, String moduleId) {
		super(component, module, moduleId);
	}

	@Override
	protected IPath getModuleStoragePath(){
		// A relative path, .settings/openedge.appserver.settings.xml.
		return IOpenEdgeModuleConstants.APPSERVER_MODULE_PATH;
	}
}
