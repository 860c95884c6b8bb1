// Stand-in for outside code that no registry serves (the SQL Explorer plug-in): only the members
// that 002_project calls, written from its callers.
package net.sourceforge.sqlexplorer.sessiontree.model;

import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

/**
 * The model of the connections tree.
 */
public class SessionTreeModel
{
	private final RootConnectionProfileNode root = new RootConnectionProfileNode();

	public RootConnectionProfileNode getRoot2()
	{
		return root;
	}

	/** The open session on the alias, or null. */
	public SessionTreeNode getSessionTreeNode(ISQLAlias alias)
	{
		synchronized (root)
		{
			for (SessionTreeNode node : root.getSessions())
			{
				if (node.getAlias().getIdentifier().equals(alias.getIdentifier()))
					return node;
			}
		}
		return null;
	}

	/** Brings the tree up to date: closed sessions leave it. */
	public void modelChanged(SessionTreeNode node)
	{
		root.refresh();
	}
}
