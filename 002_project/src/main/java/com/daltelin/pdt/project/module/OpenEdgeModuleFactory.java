/*
 * Builds server modules for OpenEdge projects from module definition files stored in each project.
 * getModules clears the superclass cache for the project and then lets
 * ProjectModuleFactoryDelegate call createModules. createModules ensures a virtual component
 * exists, reads the definitions, and turns each one into an IModule plus an OpenEdgeModule
 * delegate. The delegates are kept in moduleDelegates, keyed by IModule, and getModuleDelegate
 * reads them back, so a module has a delegate only after createModules has run for its project.
 * Subclasses change the definition file path and the module type through getAppServerModulePath
 * and getModuleType.
 */
package com.daltelin.pdt.project.module;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.ModuleCoreNature;
import org.eclipse.wst.common.componentcore.internal.StructureEdit;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.model.ModuleDelegate;
import org.eclipse.wst.server.core.util.ProjectModule;
import org.eclipse.wst.server.core.util.ProjectModuleFactoryDelegate;

/**
 * Module Factory that browse the PDT project to create Servers module
 * collaborated with AppserverModule and WebspeedModule
 * 
 */
public class OpenEdgeModuleFactory extends ProjectModuleFactoryDelegate {

	/**
	 * Filled by createOpenEdgeModuleDelegate here and by subclasses with their own delegate types,
	 * so one map serves every module this factory hands out.
	 */
	protected Map<IModule, ProjectModule> moduleDelegates = new HashMap<IModule, ProjectModule>();

	/**
	 * @see org.eclipse.wst.server.core.model.ModuleFactoryDelegate#getModuleDelegate(org.eclipse.wst.server.core.IModule)
	 */
	public ModuleDelegate getModuleDelegate(IModule module) {
		// Returns null for any module this factory did not create, or whose type had no matching
		// delegate class.
		return moduleDelegates.get(module);
	}

	/**
	 * @see org.eclipse.wst.server.core.util.ProjectModuleFactoryDelegate#getModules(org.eclipse.core.resources.IProject)
	 */
	public IModule[] getModules(IProject project) {

		// isClearCache returns true here, so cached modules for the project are dropped on every
		// call and the superclass rebuilds them through createModules, picking up edits to the
		// definition files.
		if (isClearCache()) {
			clearCache(project);

		}
		return super.getModules(project);
	}

	/**
	 * Subclasses can return false to keep the superclass cache between calls.
	 */
	protected boolean isClearCache() {
		return true;
	}

	/**
	 * Called on all PDT Projects
	 * 
	 * @see org.eclipse.wst.server.core.util.ProjectModuleFactoryDelegate#createModules(org.eclipse.core.resources.IProject)
	 */
	@Override
	protected IModule[] createModules(IProject project) {
		// A null component means the project is not one this factory handles, and the null result
		// means it contributes no modules.
		final IVirtualComponent comp = ensureComponentCreated(project);
		if (comp != null) {
			try {
				return createModuleDelegates(comp);
			} catch (CoreException e) {
				// A definition file that cannot be read is logged, and the project then yields no
				// modules instead of failing the whole lookup.
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
		}
		return null;		
	}

	protected IVirtualComponent ensureComponentCreated(IProject project) {
		//Only return module component to converted PDT Projects or App Server or Web Speed Projects
		if (ModuleCoreNature.isFlexibleProject(project) || isAppserverProject(project) || isWebspeedProject(project)) { 
			return createComponent(project);
		} else {
			return null;
		}
	}

	/**
	 * A project without the flexible-project nature first gets the module core nature, so
	 * ComponentCore can build a component for it, and that component is then created on disk.
	 */
	protected IVirtualComponent createComponent(IProject project) {
		IVirtualComponent comp;
		if (!ModuleCoreNature.isFlexibleProject(project)) {
			ModuleCoreNature.addModuleCoreNatureIfNecessary(project, new NullProgressMonitor());
			comp = ComponentCore.createComponent(project);
			// When the first call gives no component, it retries with the false flag.
			if (comp == null)
				comp = ComponentCore.createComponent(project, false);
			try {
				comp.create(0, new NullProgressMonitor());
			} catch (CoreException e) {
				// A failed create is only logged, and the component is still returned to the
				// caller.
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
		} else {
			comp = ComponentCore.createComponent(project);
		}
		return comp;
	}

	/**
	 * Modules from both sources are merged, so a project that is both an AppServer and a WebSpeed
	 * project gets both sets in one array.
	 */
	private IModule[] createModuleDelegates(IVirtualComponent component) throws CoreException {
		List<IModule> projectModules = new ArrayList<IModule>();

		IModule[] modules;
		if (isAppserverProject(component.getProject()) || isPASOEAppServerProject(component.getProject())){
			// Uses the overridable type and path, so in PASOEAppServerModuleFactory this same
			// branch yields "pasoe.appserver" modules read from the PASOE definition file.
			modules = createOpenEdgeAppServerModules(component, getModuleType(), getAppServerModulePath());
			for (IModule module : modules) {
				projectModules.add(module);
			}
		}
		if (isWebspeedProject(component.getProject())) {
			modules = createWebSpeedModules(component);
			for (IModule module : modules) {
				projectModules.add(module);
			}
		}

		return projectModules.toArray(new IModule[projectModules.size()]);
	}

	private boolean isPASOEAppServerProject(IProject project) {
		
		return OEModuleUtil.isPASOEAppServerProject(project);
	}

	/**
	 * A missing or inaccessible file gives an empty array and so no modules. A CoreException from
	 * getContents propagates to createModules, where it is logged.
	 */
	private ModuleDefinition[] getModuleDefinitions(IFile contentFile) throws CoreException {
		if (contentFile.isAccessible()) {
			InputStream stream = null;
			try {
				stream = contentFile.getContents();
				StreamModuleContentProvider provider = new StreamModuleContentProvider();
				return provider.getModuleDefinitions(stream);
			} finally {
				if (stream != null) {
					try {
						// The stream is closed on every exit path, and a failure to close is
						// ignored because the definitions have already been parsed or the read has
						// already failed.
						stream.close();
					} catch (IOException e) {
						// Do nothing
					}
				}
			}
		}
		return new ModuleDefinition[0];
	}

	private IModule[] createOpenEdgeAppServerModules(IVirtualComponent component, String moduleType, IPath modulePath) throws CoreException {
		final IProject project = component.getProject();
		IFile contentFile = project.getFile(modulePath);

		ModuleDefinition[] definitions = getModuleDefinitions(contentFile);
		return createOpenEdgeModules(definitions, component, moduleType);
	}

	protected IPath getAppServerModulePath() {
		return IOpenEdgeModuleConstants.APPSERVER_MODULE_PATH;
	}

	protected String getModuleType() {
		return "openedge.appserver";
	}

	/**
	 * Definitions for which no IModule is created are skipped, so the result may be shorter than
	 * the definitions array.
	 */
	private IModule[] createOpenEdgeModules(ModuleDefinition[] definitions, IVirtualComponent component, String moduleType) throws CoreException {
		List<IModule> openedgeModules = new ArrayList<IModule>();

		for (ModuleDefinition moduleDefinition : definitions) {
			IModule module = createOpenEdgeModuleDelegate(component, moduleType, moduleDefinition);
			if (module != null) {
				openedgeModules.add(module);
			}
		}
		return openedgeModules.toArray(new IModule[openedgeModules.size()]);
	}

	private IModule[] createWebSpeedModules(IVirtualComponent component) throws CoreException {
		final IProject project = component.getProject();
		IFile contentFile = project.getFile(IOpenEdgeModuleConstants.WEBSPEED_MODULE_PATH);

		ModuleDefinition[] definitions = getModuleDefinitions(contentFile);
		return createOpenEdgeModules(definitions, component, "openedge.webspeed");
	}

	/**
	 * Version is "11" except for "pasoe.appserver"; for example, a PASOE definition with id "a1"
	 * becomes createModule("a1", name, "pasoe.appserver", "11.6", project).
	 */
	private IModule createOpenEdgeModuleDelegate(IVirtualComponent component, String moduleType, ModuleDefinition moduleDefinition) throws CoreException {
		String moduleId = moduleDefinition.getId();
		String name = moduleDefinition.getModuleName();

		String version = "11";
		if (moduleType.equals("pasoe.appserver")) {
			version = "11.6";
		}

		IModule module = createModule(moduleId, name, moduleType, version, component.getProject());
		// The module is returned even when no delegate is registered for it; getModuleDelegate
		// then gives null for it.
		if (module != null) {
			OpenEdgeModule delegate = createOpenEdgeModule(module, component, moduleType, moduleId);
			if (delegate != null) {
				moduleDelegates.put(module, delegate);
			}
		}
		return module;
	}

	/**
	 * The type strings must match those returned by getModuleType and used in
	 * createWebSpeedModules, or no delegate is created.
	 */
	private OpenEdgeModule createOpenEdgeModule(IModule module, IVirtualComponent component, String moduleType, String moduleId) {
		if ("openedge.appserver".equals(moduleType)) {
			return new AppserverModule(component, module, moduleId);
		} else if ("pasoe.appserver".equals(moduleType)) {
			return new PASOEAppserverModule(component, module, moduleId);
		} else if ("openedge.webspeed".equals(moduleType)) {
			return new WebspeedModule(component, module, moduleId);
		}
		return null;
	}

	protected boolean isAppserverProject(IProject project) {
		return OEModuleUtil.isAppserverProject(project);
	}

	protected boolean isWebspeedProject(IProject project) {
		return OEModuleUtil.isWebspeedProject(project);

	}

	protected boolean isWebUIProject(IProject project) {
		return OEModuleUtil.isWebUIProject(project);
	}

	/**
	 * Changes to these workspace files prompt the superclass to recompute modules. The last entry
	 * follows getAppServerModulePath, so an override also changes which definition file is
	 * watched.
	 */
	protected IPath[] getListenerPaths() {
		return
			new IPath[] {
                new Path(".project"), //$NON-NLS-1$
                new Path(StructureEdit.MODULE_META_FILE_NAME),
                new Path(".settings/org.eclipse.wst.common.project.facet.core.xml"), //$NON-NLS-1$
                getAppServerModulePath()
        };
	}
}
