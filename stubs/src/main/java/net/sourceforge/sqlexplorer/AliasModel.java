// Stand-in for outside code that no registry serves (the SQL Explorer plug-in): only the members
// that 002_project calls, written from its callers.
package net.sourceforge.sqlexplorer;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.sql.SQLAlias;
import net.sourceforge.squirrel_sql.fw.util.DuplicateObjectException;

/**
 * The connection aliases SQL Explorer knows, kept for the session.
 */
public class AliasModel
{
	private final List<ISQLAlias> aliases = new ArrayList<ISQLAlias>();

	public ISQLAlias createAlias(IIdentifier id)
	{
		return new SQLAlias(id);
	}

	public synchronized void addAlias(ISQLAlias alias) throws DuplicateObjectException
	{
		for (ISQLAlias known : aliases)
		{
			if (known.getIdentifier().equals(alias.getIdentifier()))
				throw new DuplicateObjectException(alias);
		}
		aliases.add(alias);
	}

	public synchronized Object[] getElements()
	{
		return aliases.toArray();
	}
}
