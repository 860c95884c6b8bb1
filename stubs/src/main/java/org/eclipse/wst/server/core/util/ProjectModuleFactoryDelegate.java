// Stand-in for outside code that no registry serves (the WTP server framework): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.server.core.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.internal.Module;
import org.eclipse.wst.server.core.internal.ModuleType;
import org.eclipse.wst.server.core.model.ModuleDelegate;

/**
 * A module factory that makes the modules of each project once and keeps them until its cache
 * is cleared. Every factory made, and every one contributed at the module factories extension
 * point, is listed for ServerUtil.getModules.
 */
public abstract class ProjectModuleFactoryDelegate
{
	private static final String MODULE_FACTORIES = "org.eclipse.wst.server.core.moduleFactories";

	private static final List<ProjectModuleFactoryDelegate> FACTORIES = new ArrayList<ProjectModuleFactoryDelegate>();

	/**
	 * Nothing here watches resources, unlike WTP: cached modules stay until clearCache, even when
	 * files at getListenerPaths change.
	 */
	private final Map<IProject, IModule[]> modules = new HashMap<IProject, IModule[]>();

	protected ProjectModuleFactoryDelegate()
	{
		synchronized (FACTORIES)
		{
			FACTORIES.add(this);
		}
	}

	private static boolean contributionsMade;

	/**
	 * The factories made so far; the first call makes those contributed at the extension point
	 * org.eclipse.wst.server.core.moduleFactories (a failing one is logged and left out).
	 */
	public static ProjectModuleFactoryDelegate[] getFactories()
	{
		synchronized (FACTORIES)
		{
			if (!contributionsMade && Platform.getExtensionRegistry() != null)
			{
				contributionsMade = true;
				for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(MODULE_FACTORIES))
				{
					try
					{
						element.createExecutableExtension("class");
					}
					catch (CoreException e)
					{
						ILog.of(ProjectModuleFactoryDelegate.class).log(e.getStatus());
					}
				}
			}
			return FACTORIES.toArray(new ProjectModuleFactoryDelegate[FACTORIES.size()]);
		}
	}

	public abstract ModuleDelegate getModuleDelegate(IModule module);

	protected abstract IModule[] createModules(IProject project);

	public IModule[] getModules(IProject project)
	{
		synchronized (modules)
		{
			IModule[] projectModules = modules.get(project);
			if (projectModules == null)
			{
				projectModules = createModules(project);
				if (projectModules == null)
					projectModules = new IModule[0];
				modules.put(project, projectModules);
			}
			return projectModules;
		}
	}

	protected void clearCache(IProject project)
	{
		synchronized (modules)
		{
			modules.remove(project);
		}
	}

	protected IModule createModule(String id, String name, String type, String version, IProject project)
	{
		return new Module(this, id, name, ModuleType.getModuleType(type, version), project);
	}

	/** Project-relative paths whose change makes the modules be made again. */
	protected IPath[] getListenerPaths()
	{
		return null;
	}
}
