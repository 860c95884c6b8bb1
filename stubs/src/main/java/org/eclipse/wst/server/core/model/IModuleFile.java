// Stand-in for outside code that no registry serves (the WTP server framework): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.server.core.model;

/**
 * A file of a module.
 */
public interface IModuleFile extends IModuleResource
{
}
