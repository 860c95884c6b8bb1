// Stand-in for outside code that no registry serves (the WTP server framework): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.server.core.model;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.server.core.IModule;

/**
 * What a module holds: its resources.
 */
public abstract class ModuleDelegate
{
	private IModule module;

	public final void initialize(IModule newModule)
	{
		module = newModule;
	}

	public IModule getModule()
	{
		return module;
	}

	public abstract IModuleResource[] members() throws CoreException;
}
