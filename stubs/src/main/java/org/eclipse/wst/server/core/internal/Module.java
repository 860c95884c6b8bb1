// Stand-in for outside code that no registry serves (the WTP server framework): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.server.core.internal;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IModuleType;
import org.eclipse.wst.server.core.model.ModuleDelegate;
import org.eclipse.wst.server.core.util.ProjectModuleFactoryDelegate;

/**
 * A module made by a module factory, which holds its delegate.
 */
public class Module implements IModule
{
	private final ProjectModuleFactoryDelegate factory;

	private final String id;

	private final String name;

	private final IModuleType type;

	private final IProject project;

	public Module(ProjectModuleFactoryDelegate factory, String id, String name, IModuleType type, IProject project)
	{
		this.factory = factory;
		this.id = id;
		this.name = name;
		this.type = type;
		this.project = project;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public IModuleType getModuleType()
	{
		return type;
	}

	public IProject getProject()
	{
		return project;
	}

	public Object loadAdapter(Class<?> adapter, IProgressMonitor monitor)
	{
		ModuleDelegate delegate = factory.getModuleDelegate(this);
		return adapter.isInstance(delegate) ? delegate : null;
	}

	public <T> T getAdapter(Class<T> adapter)
	{
		return adapter.cast(loadAdapter(adapter, null));
	}

	public boolean equals(Object obj)
	{
		return obj instanceof Module && ((Module) obj).id.equals(id)
				&& ((Module) obj).type.equals(type);
	}

	public int hashCode()
	{
		return id.hashCode();
	}
}
