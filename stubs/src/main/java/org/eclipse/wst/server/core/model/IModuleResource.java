// Stand-in for outside code that no registry serves (the WTP server framework): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.server.core.model;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;

/**
 * A file or folder of a module, at a path relative to the module's root.
 */
public interface IModuleResource extends IAdaptable
{
	IPath getModuleRelativePath();

	String getName();
}
