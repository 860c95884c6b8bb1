/*
 * Delegate for "openedge.webspeed" modules. Its storage path is the same file
 * createWebSpeedModules reads module definitions from.
 */
package com.daltelin.pdt.project.module;

import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.server.core.IModule;

public class WebspeedModule extends OpenEdgeModule {

	public WebspeedModule(IVirtualComponent component, IModule module, String moduleId) {
		super(component, module, moduleId);
	}
	
	protected IPath getModuleStoragePath() {
		return IOpenEdgeModuleConstants.WEBSPEED_MODULE_PATH;
	}
}
