// Stand-in for outside code that no registry serves (the WTP component core): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.common.componentcore;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The nature of projects that hold components ("flexible" projects).
 */
public class ModuleCoreNature
{
	public static final String MODULE_NATURE_ID = "org.eclipse.wst.common.modulecore.ModuleCoreNature";

	public static boolean isFlexibleProject(IProject project)
	{
		try
		{
			return project.isAccessible() && project.hasNature(MODULE_NATURE_ID);
		}
		catch (CoreException e)
		{
			return false;
		}
	}

	public static ModuleCoreNature addModuleCoreNatureIfNecessary(IProject project, IProgressMonitor monitor)
	{
		try
		{
			if (project.isAccessible() && !project.hasNature(MODULE_NATURE_ID))
			{
				IProjectDescription description = project.getDescription();
				String[] natures = description.getNatureIds();
				String[] newNatures = new String[natures.length + 1];
				System.arraycopy(natures, 0, newNatures, 0, natures.length);
				newNatures[natures.length] = MODULE_NATURE_ID;
				description.setNatureIds(newNatures);
				project.setDescription(description, monitor);
			}
		}
		catch (CoreException e)
		{
			return null;
		}
		// A fresh object in this stub, not the nature instance the project holds, which is what
		// WTP returns.
		return new ModuleCoreNature();
	}
}
