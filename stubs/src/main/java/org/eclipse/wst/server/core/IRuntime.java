// Stand-in for outside code that no registry serves (the WTP server framework): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.server.core;

/**
 * The installed runtime a server runs on.
 */
public interface IRuntime
{
	IRuntimeType getRuntimeType();
}
