// Stand-in for outside code that no registry serves (the SQL Explorer plug-in): only the members
// that 002_project calls, written from its callers.
package net.sourceforge.sqlexplorer.sessiontree.model;

import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

/**
 * An open session on an alias's database.
 */
public class SessionTreeNode
{
	private final ISQLAlias alias;

	private final SQLConnection connection;

	public SessionTreeNode(ISQLAlias alias, SQLConnection connection)
	{
		this.alias = alias;
		this.connection = connection;
	}

	public ISQLAlias getAlias()
	{
		return alias;
	}

	public SQLConnection getConnection()
	{
		return connection;
	}
}
