// Stand-in for outside code that no registry serves (the WTP server framework): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.server.core.model;

/**
 * A folder of a module, with its members.
 */
public interface IModuleFolder extends IModuleResource
{
	IModuleResource[] members();
}
