// Stand-in for outside code that no registry serves (the SQL Explorer plug-in): only the members
// that 002_project calls, written from its callers.
package net.sourceforge.sqlexplorer;

/**
 * SQL Explorer's texts. The stand-in has no message bundle: a key stands for its text.
 */
public class Messages
{
	public static String getString(String key)
	{
		return key;
	}
}
