// Stand-in for outside code that no registry serves (the WTP server framework): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.server.core.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.server.core.model.IModuleResource;
import org.eclipse.wst.server.core.model.ModuleDelegate;

/**
 * A module whose resources are the files of a project.
 */
public abstract class ProjectModule extends ModuleDelegate
{
	private final IProject project;

	public ProjectModule(IProject project)
	{
		this.project = project;
	}

	public IProject getProject()
	{
		return project;
	}

	public IModuleResource[] members() throws CoreException
	{
		return members(project, Path.EMPTY);
	}

	private static IModuleResource[] members(IContainer container, IPath path) throws CoreException
	{
		List<IModuleResource> list = new ArrayList<IModuleResource>();
		for (IResource resource : container.members())
		{
			if (resource instanceof IContainer)
			{
				ModuleFolder folder = new ModuleFolder((IContainer) resource, resource.getName(), path);
				folder.setMembers(members((IContainer) resource, path.append(resource.getName())));
				list.add(folder);
			}
			else if (resource instanceof IFile)
				list.add(new ModuleFile((IFile) resource, resource.getName(), path));
		}
		return list.toArray(new IModuleResource[list.size()]);
	}
}
