/*
 * Delegate for "pasoe.appserver" modules. It differs from its base only by its storage path, which
 * is the same file PASOEAppServerModuleFactory reads module definitions from.
 */
package com.daltelin.pdt.project.module;

import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.server.core.IModule;

public class PASOEAppserverModule extends OpenEdgeModule {

	public PASOEAppserverModule(IVirtualComponent component, IModule module, String moduleId) {
		super(component, module, moduleId);
	}
	
	protected IPath getModuleStoragePath() {
		return IOpenEdgeModuleConstants.PASOE_APPSERVER_MODULE_PATH;
	}
}
