/*
 * Module delegate that exposes the folders of a static web component as module paths. Each path
 * carries a publish flag read from the component's meta properties.
 */
package com.daltelin.pdt.project.module;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.common.componentcore.internal.util.IModuleConstants;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.util.IStaticWeb;
import org.eclipse.wst.web.internal.deployables.StaticWebDeployable;

public class StaticWebModule extends OpenEdgeModule {

	private IStaticWeb staticWeb = null;
	
	public StaticWebModule(IVirtualComponent component, IModule module, String moduleId, IStaticWeb staticWeb) {
		super(component, module, moduleId);
		this.staticWeb = staticWeb;
	}

	@Override
	protected IPath getModuleStoragePath() {
		
		return IModuleConstants.COMPONENT_FILE_PATH;
	}

	@Override
	public ModulePath[] getModulePaths() {
		// The IStaticWeb given at construction must be a StaticWebDeployable, or this cast throws
		// ClassCastException.
		StaticWebDeployable deployable = ((StaticWebDeployable)staticWeb);
		IVirtualComponent component = deployable.getComponent(); 
		IVirtualFolder rootFolder = component.getRootFolder();
		IContainer[] containers = rootFolder.getUnderlyingFolders();
		String propsValue = component.getMetaProperties().getProperty("IOEModuleDataProvider.PUBLISH_WHEN_FINISHED");
		// A missing property gives null, and Boolean.valueOf(null) is false; only "true", in any
		// case, sets the flag, and every path gets the same value.
		boolean publish = Boolean.valueOf(propsValue);
		
		List<ModulePath> modulePaths = new ArrayList<ModulePath>();
		for (IContainer container : containers) {
			IPath projectRelativePath = container.getProjectRelativePath();
			// An empty project-relative path is the project root itself, which is left out, so
			// only subfolders are listed.
			if (projectRelativePath.isEmpty())
				continue;
			modulePaths.add(new ModulePath(projectRelativePath.toString(), publish));
		}
		return modulePaths.toArray(new ModulePath[modulePaths.size()]);
	}

	
}
