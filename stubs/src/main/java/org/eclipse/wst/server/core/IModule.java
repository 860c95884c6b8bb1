// Stand-in for outside code that no registry serves (the WTP server framework): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.server.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A module of a project that servers can publish; its delegate does the work.
 */
public interface IModule extends IAdaptable
{
	String getId();

	String getName();

	IModuleType getModuleType();

	IProject getProject();

	/** The module's delegate when it is of the given class, else null. */
	Object loadAdapter(Class<?> adapter, IProgressMonitor monitor);
}
