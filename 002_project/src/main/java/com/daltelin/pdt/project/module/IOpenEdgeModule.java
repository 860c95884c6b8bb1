package com.daltelin.pdt.project.module;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.wst.server.core.IModule;

/**
 * An interface of getters only, describing one OpenEdge module, its project and its server
 * IModule.
 */
public interface IOpenEdgeModule {
	/**
	 * Returns paths relative to the project root containing the content of the module.
	 * Each of the paths can be assumed to be hot-deployable.
	 */
	ModulePath[] getModulePaths();

	IFolder[] getContentFolders();

	String getContextRoot();

	IProject getProject();

	String getName();

	IModule getModule();

	String getId();
}
