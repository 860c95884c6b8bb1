// Stand-in for outside code that no registry serves (the WTP server framework): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.server.core.internal;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;

/**
 * Base of the servers: keeps each module's publish state (IServer.PUBLISH_STATE_*).
 */
public abstract class Server implements IServer
{
	private final Map<IModule, Integer> modulePublishState = new HashMap<IModule, Integer>();

	/**
	 * The state is only kept: this stub fires no publish state event, unlike WTP's Server.
	 */
	public void setModulePublishState(IModule[] modules, int state)
	{
		for (IModule module : modules)
			modulePublishState.put(module, state);
	}
}
