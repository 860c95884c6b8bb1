// Stand-in for outside code that no registry serves (the WTP server framework): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * A server of the workspace that modules are published to.
 */
public interface IServer extends ISchedulingRule
{
	/**
	 * This stub uses 0 for stopped; in WTP stopped is 4, and 0 means unknown.
	 */
	int STATE_STOPPED = 0;

	int STATE_STARTED = 2;

	int PUBLISH_INCREMENTAL = 1;

	int PUBLISH_FULL = 2;

	int PUBLISH_STATE_FULL = 3;

	String getId();

	String getName();

	IServerType getServerType();

	IRuntime getRuntime();

	int getServerState();

	IModule[] getModules();

	IStatus canPublish();

	IStatus publish(int kind, IProgressMonitor monitor);

	IServerWorkingCopy createWorkingCopy();
}
