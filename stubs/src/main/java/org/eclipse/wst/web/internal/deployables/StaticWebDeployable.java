// Stand-in for outside code that no registry serves (the WTP static web module): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.web.internal.deployables;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.server.core.util.IStaticWeb;
import org.eclipse.wst.server.core.util.ProjectModule;

/**
 * A module of static web content: the files of a project's component.
 */
public class StaticWebDeployable extends ProjectModule implements IStaticWeb
{
	protected IVirtualComponent component;

	/**
	 * Members here are all files of the project, not the component's root folder as in WTP.
	 */
	public StaticWebDeployable(IProject project, IVirtualComponent component)
	{
		super(project);
		this.component = component;
	}

	public IVirtualComponent getComponent()
	{
		return component;
	}
}
