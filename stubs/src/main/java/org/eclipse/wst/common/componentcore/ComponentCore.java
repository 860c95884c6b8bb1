// Stand-in for outside code that no registry serves (the WTP component core): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.common.componentcore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;

/**
 * The component of each project, kept for the session: one per project, with its folder links
 * and meta properties.
 */
public final class ComponentCore
{
	/**
	 * Components and their links live only in this map for the session, and nothing is read from
	 * or written to the project's component file, unlike WTP.
	 */
	private static final Map<IProject, IVirtualComponent> COMPONENTS = new HashMap<IProject, IVirtualComponent>();

	private ComponentCore()
	{
	}

	public static IVirtualComponent createComponent(IProject project)
	{
		return createComponent(project, true);
	}

	public static synchronized IVirtualComponent createComponent(IProject project, boolean checkExistence)
	{
		if (project == null || (checkExistence && !project.isAccessible()))
			return null;
		IVirtualComponent component = COMPONENTS.get(project);
		if (component == null)
		{
			component = new Component(project);
			COMPONENTS.put(project, component);
		}
		return component;
	}

	private static class Component implements IVirtualComponent, IVirtualFolder
	{
		private final IProject project;

		private final List<IPath> links = new ArrayList<IPath>();

		private final Properties metaProperties = new Properties();

		Component(IProject project)
		{
			this.project = project;
		}

		public IProject getProject()
		{
			return project;
		}

		public String getName()
		{
			return project.getName();
		}

		/**
		 * Does nothing in this stub, whereas WTP creates the component's description in the
		 * project here.
		 */
		public void create(int updateFlags, IProgressMonitor monitor)
		{
		}

		public IVirtualFolder getRootFolder()
		{
			return this;
		}

		public Properties getMetaProperties()
		{
			return metaProperties;
		}

		public synchronized IContainer[] getUnderlyingFolders()
		{
			List<IContainer> folders = new ArrayList<IContainer>();
			for (IPath link : links)
			{
				IResource resource = link.isEmpty() || link.isRoot() ? project : project.findMember(link);
				if (resource instanceof IContainer)
					folders.add((IContainer) resource);
			}
			return folders.toArray(new IContainer[folders.size()]);
		}

		public synchronized void createLink(IPath projectRelativePath, int updateFlags, IProgressMonitor monitor)
		{
			IPath link = projectRelativePath.makeRelative();
			if (!links.contains(link))
				links.add(link);
		}

		public synchronized void removeLink(IPath projectRelativePath, int updateFlags, IProgressMonitor monitor)
		{
			links.remove(projectRelativePath.makeRelative());
		}
	}
}
