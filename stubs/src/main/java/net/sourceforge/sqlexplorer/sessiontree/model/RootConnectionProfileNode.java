// Stand-in for outside code that no registry serves (the SQL Explorer plug-in): only the members
// that 002_project calls, written from its callers.
package net.sourceforge.sqlexplorer.sessiontree.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of the connections tree: the open sessions.
 */
public class RootConnectionProfileNode
{
	private final List<SessionTreeNode> sessions = new ArrayList<SessionTreeNode>();

	public synchronized List<SessionTreeNode> getSessions()
	{
		return sessions;
	}

	/** Drops the sessions whose connection has been closed. */
	public synchronized void refresh()
	{
		sessions.removeIf(node -> {
			try
			{
				return node.getConnection() == null || node.getConnection().getConnection().isClosed();
			}
			catch (java.sql.SQLException e)
			{
				return true;
			}
		});
	}
}
