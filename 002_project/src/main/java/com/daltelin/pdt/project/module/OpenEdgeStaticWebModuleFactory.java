/*
 * Factory that replaces createModules so that each WebSpeed project yields exactly one
 * "openedge.staticweb" module. Its delegate is an OpenEdgeStaticWebModule registered in the
 * inherited moduleDelegates map.
 */
package com.daltelin.pdt.project.module;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.server.core.IModule;

public class OpenEdgeStaticWebModuleFactory extends OpenEdgeModuleFactory {

	private static final String MODULE_NAME_POSTFIX_TAG = " (OpenEdge Static Web)";

	/**
	 * Non-WebSpeed projects, and projects for which no component can be ensured, give an empty
	 * array. For a component named "Sales", the module name is "Sales (OpenEdge Static Web)" and
	 * the id is "Sales".
	 */
	private IModule[] createWebSpeedStaticModules(IProject project) {
		if (!isWebspeedProject(project)) {
			return new IModule[0];
		}

		final IVirtualComponent component = ensureComponentCreated(project);
		if (component == null) {
			return new IModule[0];
		}
		OpenEdgeStaticWebModule moduleDelegate = new OpenEdgeStaticWebModule(
				project, component);

		IModule module = createModule(
				component.getName(),
				component.getName() + MODULE_NAME_POSTFIX_TAG /* module name */,
				"openedge.staticweb",
				moduleDelegate.getVersion(), project);
		// Binds the delegate to its module before it is published through the map and returned.
		moduleDelegate.initialize(module);

		moduleDelegates.put(module, moduleDelegate);
		return new IModule[] { module };
	}

	@Override
	protected IModule[] createModules(IProject project) {
		return createWebSpeedStaticModules(project);
	}

}
