// Stand-in for outside code that no registry serves (the WTP server framework): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.server.core.util;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.server.core.model.IModuleFolder;
import org.eclipse.wst.server.core.model.IModuleResource;

/**
 * A module folder, at a module-relative path, with the members set on it.
 */
public class ModuleFolder implements IModuleFolder
{
	private final IContainer container;

	private final String name;

	private final IPath path;

	private IModuleResource[] members = new IModuleResource[0];

	/**
	 * This stub has no equals, unlike WTP's ModuleFolder: two folders of equal name and path are
	 * not equal.
	 */
	public ModuleFolder(IContainer container, String name, IPath path)
	{
		this.container = container;
		this.name = name;
		this.path = path;
	}

	public void setMembers(IModuleResource[] members)
	{
		this.members = members;
	}

	public IModuleResource[] members()
	{
		return members;
	}

	public IPath getModuleRelativePath()
	{
		return path;
	}

	public String getName()
	{
		return name;
	}

	public <T> T getAdapter(Class<T> adapter)
	{
		return adapter.isInstance(container) ? adapter.cast(container) : null;
	}
}
