// Stand-in for outside code that no registry serves (the WTP server framework): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.server.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.util.ProjectModuleFactoryDelegate;

/**
 * Modules of projects, asked of every module factory made, and the servers holding a module.
 */
public final class ServerUtil
{
	private ServerUtil()
	{
	}

	public static IModule[] getModules(IProject project)
	{
		List<IModule> modules = new ArrayList<IModule>();
		for (ProjectModuleFactoryDelegate factory : ProjectModuleFactoryDelegate.getFactories())
		{
			IModule[] projectModules = factory.getModules(project);
			if (projectModules != null)
				modules.addAll(Arrays.asList(projectModules));
		}
		return modules.toArray(new IModule[modules.size()]);
	}

	/**
	 * Always empty in this stub, because ServerCore gives no servers; WTP lists every workspace
	 * server holding the module.
	 */
	public static IServer[] getServersByModule(IModule module, IProgressMonitor monitor)
	{
		List<IServer> servers = new ArrayList<IServer>();
		for (IServer server : ServerCore.getServers())
		{
			if (Arrays.asList(server.getModules()).contains(module))
				servers.add(server);
		}
		return servers.toArray(new IServer[servers.size()]);
	}
}
