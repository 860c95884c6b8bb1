// Stand-in for outside code that no registry serves (the SQL Explorer plug-in): only the members
// that 002_project calls, written from its callers.
package net.sourceforge.sqlexplorer;

import net.sourceforge.squirrel_sql.fw.id.UidIdentifierFactory;

/**
 * Makes unique identifiers for aliases and drivers.
 */
public class IdentifierFactory extends UidIdentifierFactory
{
	private static final IdentifierFactory INSTANCE = new IdentifierFactory();

	public static IdentifierFactory getInstance()
	{
		return INSTANCE;
	}
}
