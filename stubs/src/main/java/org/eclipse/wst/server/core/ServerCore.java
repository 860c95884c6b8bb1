// Stand-in for outside code that no registry serves (the WTP server framework): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.server.core;

/**
 * The servers defined in the workspace. No server types or runtimes are installed with this
 * stand-in, so the workspace has no servers.
 */
public final class ServerCore
{
	private ServerCore()
	{
	}

	public static IServer[] getServers()
	{
		return new IServer[0];
	}
}
