// Stand-in for outside code that no registry serves (the SQL Explorer plug-in): only the members
// that 002_project calls, written from its callers.
package net.sourceforge.sqlexplorer.ext;

/**
 * Tells SQL Explorer attributes (such as "alias_name", "logical_name") of a named connection.
 */
public interface IDBConnectionInfoProvider
{
	Object getAttributeValue(String connName, Object attribute);
}
