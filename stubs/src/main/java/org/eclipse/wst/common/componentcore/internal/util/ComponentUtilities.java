// Stand-in for outside code that no registry serves (the WTP component core): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.common.componentcore.internal.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

/**
 * Component settings of a project.
 */
public class ComponentUtilities
{
	/** Sets the context root the servers publish the project's component under. */
	public static void setServerContextRoot(IProject project, String contextRoot)
	{
		IVirtualComponent component = ComponentCore.createComponent(project, false);
		if (component != null && contextRoot != null)
			component.getMetaProperties().setProperty("context-root", contextRoot);
	}
}
