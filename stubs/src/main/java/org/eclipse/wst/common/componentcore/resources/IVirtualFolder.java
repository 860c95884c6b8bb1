// Stand-in for outside code that no registry serves (the WTP component core): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A folder of a component, made of the project folders linked to it.
 */
public interface IVirtualFolder
{
	IContainer[] getUnderlyingFolders();

	void createLink(IPath projectRelativePath, int updateFlags, IProgressMonitor monitor) throws CoreException;

	void removeLink(IPath projectRelativePath, int updateFlags, IProgressMonitor monitor) throws CoreException;
}
