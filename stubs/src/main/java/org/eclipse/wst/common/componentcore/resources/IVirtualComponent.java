// Stand-in for outside code that no registry serves (the WTP component core): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.common.componentcore.resources;

import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The deployable component of a project: a root folder made of linked project folders, and
 * meta properties.
 */
public interface IVirtualComponent
{
	IProject getProject();

	String getName();

	void create(int updateFlags, IProgressMonitor monitor) throws CoreException;

	IVirtualFolder getRootFolder();

	Properties getMetaProperties();
}
